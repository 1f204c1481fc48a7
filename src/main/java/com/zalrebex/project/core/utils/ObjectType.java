/*
 * Lets implementors report an ObjTypesEnum kind that Jackson leaves out of their JSON.
 */
package com.zalrebex.project.core.utils;

import com.zalrebex.project.core.enums.ObjTypesEnum;
import com.fasterxml.jackson.annotation.JsonIgnore;

public interface ObjectType {
    @JsonIgnore
    ObjTypesEnum getType();
}
