/*
 * A background track's fields; Lombok's @Data generates accessors, equals, hashCode and toString.
 */
package com.valvorio.reader.tsdq.bo;

import lombok.Data;

@Data
public class BackMusic {

    public String name;
    public String description;
    // In milliseconds.
    public int timeLength;
}
