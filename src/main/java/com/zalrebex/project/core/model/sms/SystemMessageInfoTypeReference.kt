/*
 * Keeps the type SystemMessageInfo at runtime for Jackson deserialization.
 */
package com.zalrebex.project.core.model.sms

import com.zalrebex.project.core.model.sms.info.SystemMessageInfo
import com.fasterxml.jackson.core.type.TypeReference

class SystemMessageInfoTypeReference : TypeReference<SystemMessageInfo>()
