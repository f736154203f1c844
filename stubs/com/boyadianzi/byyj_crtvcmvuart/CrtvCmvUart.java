// Device stand-in: the serial ID-card reader. The card "placed on" the reader is a properties file
// named by the setting idcard.file (keys: name, sex, birthday, address, id, issue, begin, end, folk,
// fp, kind, subKind, englishName, areaCode, agencyCode, version, count, photo = base64 image). While
// the file exists, RunReader reads it and reports a card; remove it and the card is gone.
package com.boyadianzi.byyj_crtvcmvuart;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class CrtvCmvUart {
    /** What BYYJ_OpenUart answers: a handle >= 0, -1 (port error) or -2 (device error). */
    public static volatile int openResult = 0;

    private volatile Properties card = new Properties();
    private boolean open;

    public int BYYJ_OpenUart(String port, int baudRate) {
        open = openResult >= 0;
        return openResult;
    }

    public int BYYJ_CloseUart() {
        open = false;
        return 0;
    }

    public String BYYJ_GetSAM() {
        return "05.01-20240101-0000000001-0000000001";
    }

    /** 1 when a card lies on the reader and was read, else 0. */
    public int BYYJ_RunReader(int mode) {
        String path = System.getProperty("idcard.file");
        if (!open || path == null || !new File(path).isFile()) {
            return 0;
        }
        Properties read = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            read.load(in);
        } catch (IOException e) {
            return 0;
        }
        card = read;
        return 1;
    }

    public Bitmap BYYJ_GetPhoto() {
        String photo = card.getProperty("photo", "");
        byte[] bytes = Base64.decode(photo, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private String field(String key) {
        return card.getProperty(key, "");
    }

    public String BYYJ_GetName() { return field("name"); }
    public String BYYJ_GetSex() { return field("sex"); }
    public String BYYJ_GetBirthday() { return field("birthday"); }
    public String BYYJ_GetAddress() { return field("address"); }
    public String BYYJ_GetID() { return field("id"); }
    public String BYYJ_GetIssue() { return field("issue"); }
    public String BYYJ_GetDateBegin() { return field("begin"); }
    public String BYYJ_GetDateEnd() { return field("end"); }
    public String BYYJ_GetFolk() { return field("folk"); }
    public String BYYJ_GetFp() { return field("fp"); }
    public String BYYJ_GetEnglishName() { return field("englishName"); }
    public String BYYJ_GetAreaCode() { return field("areaCode"); }
    public String BYYJ_GetAgencyCode() { return field("agencyCode"); }
    public String BYYJ_GetVersion() { return field("version"); }
    public String BYYJ_GetCount() { return field("count"); }

    public int BYYJ_GetKind() {
        return Integer.parseInt(card.getProperty("kind", "1"));
    }

    public int BYYJ_GetSubKind() {
        return Integer.parseInt(card.getProperty("subKind", "0"));
    }
}
