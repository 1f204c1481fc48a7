/*
 * Keeps the type List<ContactMessageInfo> at runtime so Jackson can deserialize into it.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.model.sms.links.ContactMessageInfo
import com.fasterxml.jackson.core.type.TypeReference

class ContactMessageInfoTypeReference : TypeReference<List<ContactMessageInfo>>()
