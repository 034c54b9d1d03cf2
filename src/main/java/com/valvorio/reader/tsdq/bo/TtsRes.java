/*
 * One offline speech file's name, MD5, size and URL; @Data generates its accessors.
 */
package com.valvorio.reader.tsdq.bo;

import lombok.Data;

@Data
public class TtsRes {

    public String name;
    public String md5;
    public int size;
    public String url;
}
