package com.zalrebex.project.core.model.contact;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Server answer to a contacts diff or import; nothing reads its content yet.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ZangiContactsSet {
}
