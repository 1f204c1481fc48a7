/*
 * Keeps the type ZangiFileInfo at runtime for Jackson deserialization.
 */
package com.zalrebex.project.core.model.sms

import com.fasterxml.jackson.core.type.TypeReference

class ZangiFileInfoTypeReference : TypeReference<ZangiFileInfo>()
