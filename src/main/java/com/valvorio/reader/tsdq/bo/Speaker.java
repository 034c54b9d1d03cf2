/*
 * Holds a TTS speaker's settings and its list of resource files, and finds which of those files
 * are absent or outdated on the device. Each resource's local path is built from the app files
 * path, the vendor and the resource name; resCheck hashes the file at that path and compares the
 * result with the resource's expected md5.
 */
package com.valvorio.reader.tsdq.bo;

import app.reader.base.core.util.Md5Utils;

import com.valvorio.reader.tsdq.ReaderApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class Speaker {

    public String cover;

    public String voiceCode;
    public String voiceName;

    public String vendor;
    public String vendorCode;
    public int upLimit;
    public String description;
    public float kbitPerSecond;
    public double price;
    public int speakerType;

    public List<TtsRes> resList;

    public String getResPath(TtsRes res) {
        // For example, vendor "v" and resource name "n" give <filesPath>/tts/v/n.
        return String.format("%s/tts/%s/%s", ReaderApplication.filesPath, vendor, res.getName());
    }

    // Returns the resources whose local file is missing or whose md5 does not match
    public List<TtsRes> resCheck() {
        List<TtsRes> resList = new ArrayList<>();
        if (this.resList == null)
            return resList;
        for (TtsRes res: this.resList) {
            String path = getResPath(res);
            // The parent folder is created if absent; the resource file itself is not created
            // here.
            File checkDir = new File(path).getParentFile();
            if (!checkDir.exists())
                checkDir.mkdirs();
            String md5 = Md5Utils.md5(new File(path));
            // A null hash counts as a mismatch, so that resource is included in the result too.
            if (md5 == null || !md5.equals(res.getMd5())) {
                resList.add(res);
            }
        }
        return resList;
    }
}
