/*
 * Builds card packets and checks how IDPRPCardInfo parses and classifies them. The packet helper
 * writes a header of two-byte big-endian part lengths and then the parts. The content helper lays
 * out the fixed-width card text in UTF-16LE. unPacket reads the text and the photo, and
 * unPacketExt also reads a third fingerprint part. CheckType and CheckTypeEx return a card type,
 * or a negative code for input that is too short or does not fit its header.
 */
package com.quanetia.android.biometric.module.idcard.meta;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class IDPRPCardInfoTest {
    /**
     * Short distinct payloads, so the photo and fingerprint lengths of 3 and 2 can be checked
     * exactly.
     */
    private static final byte[] PHOTO = {1, 2, 3};
    private static final byte[] FP = {9, 9};

    /** The 125-char card text: English name, sex, id, country, Chinese name, validity, birth, version, office, type. */
    private static byte[] content(String enName, String id, String licType) {
        // Widths add up to 125: name 60, sex 1, id 15, code 3, second name 15, validity 16, birth
        // 8, version 2, office 4, type 1. In UTF-16LE that is 250 bytes.
        String text = String.format("%-60s1%-15sUSA%-15s20200101203001011979020101%s%s", enName, id, "LI SI", "1100", licType);
        return text.getBytes(StandardCharsets.UTF_16LE);
    }

    /** Header of big-endian 16-bit part lengths, then the parts. */
    private static byte[] packet(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            // High byte then low byte, so a part over 65535 bytes cannot be written.
            out.write(part.length >> 8);
            out.write(part.length);
        }
        for (byte[] part : parts) {
            out.writeBytes(part);
        }
        return out.toByteArray();
    }

    @Test
    public void unPacketReadsTheCardTextAndPhoto() {
        byte[] data = packet(content("ZHANG SAN", "USA123456789012", "I"), PHOTO);
        IDPRPCardInfo card = new IDPRPCardInfo();
        card.unPacket(data, data.length);
        assertEquals("ZHANG SAN", card.getEnName());
        assertEquals("男", card.getSex());
        assertEquals("USA123456789012", card.getId());
        assertEquals("USA", card.getCountryCode());
        assertEquals("美国", card.getCountry());
        assertEquals("LI SI", card.getCnName());
        // The two 8-digit validity dates come back dotted and joined by a dash.
        assertEquals("2020.01.01-2030.01.01", card.getValidityTime());
        assertEquals("1979年02月01日", card.getBirth());
        assertEquals("01", card.getLicVer());
        assertEquals("1100", card.getDeptCode());
        assertEquals("I", card.getLicType());
        assertArrayEquals(PHOTO, card.getPhoto());
        assertEquals(3, card.getPhotolength());
    }

    /** The country read from a card carrying the given code in place of USA. */
    private static String country(String code) {
        // The id and name hold no USA, so replace changes only the code field; the code is padded
        // to three characters, e.g. ST becomes "ST ".
        String text = new String(content("A", "123456789012345", "I"), StandardCharsets.UTF_16LE).replace("USA", String.format("%-3s", code));
        byte[] data = packet(text.getBytes(StandardCharsets.UTF_16LE), PHOTO);
        IDPRPCardInfo card = new IDPRPCardInfo();
        card.unPacket(data, data.length);
        return card.getCountry();
    }

    @Test
    public void upperCaseTwoAndThreeLetterCodesFindTheirCountry() {
        // A two-letter code and the matching three-letter code give the same country.
        assertEquals("哥斯达黎加", country("CRI"));
        assertEquals("圣多美和普林西比", country("ST"));
        assertEquals("圣多美和普林西比", country("STP"));
    }

    @Test
    public void unPacketExtAlsoReadsTheFingerprint() {
        byte[] data = packet(content("ZHANG SAN", "USA123456789012", "I"), PHOTO, FP);
        IDPRPCardInfo card = new IDPRPCardInfo();
        card.unPacketExt(data, data.length);
        assertEquals("ZHANG SAN", card.getEnName());
        assertArrayEquals(PHOTO, card.getPhoto());
        assertArrayEquals(FP, card.getFpdata());
        assertEquals(2, card.getFplength());
    }

    @Test
    public void packetsThatDoNotFitWithTheirHeaderAreRejected() {
        byte[] whole = packet(content("A", "USA123456789012", "I"), PHOTO);
        byte[] cut = Arrays.copyOf(whole, whole.length - 1);
        IDPRPCardInfo card = new IDPRPCardInfo();
        card.unPacket(whole, whole.length);
        // The cut packet is one byte short of its header, so the photo length resets to 0 while
        // the earlier photo bytes remain.
        card.unPacket(cut, cut.length);
        assertEquals(0, card.getPhotolength());
        assertArrayEquals(PHOTO, card.getPhoto());
        assertEquals(-2, IDPRPCardInfo.CheckType(cut, cut.length));

        byte[] wholeExt = packet(content("A", "USA123456789012", "I"), PHOTO, FP);
        byte[] cutExt = Arrays.copyOf(wholeExt, wholeExt.length - 1);
        card.unPacketExt(cutExt, cutExt.length);
        assertEquals(0, card.getFplength());
        assertEquals(-2, IDPRPCardInfo.CheckTypeEx(cutExt, cutExt.length));
    }

    @Test
    public void checkTypeTellsPermanentResidenceFromRegionCards() {
        assertEquals(2, check("ZHANG SAN", "USA123456789012", "I"));
        assertEquals(3, check("ZHANG SAN", "USA123456789012", "J"));
        assertEquals(3, check("ZHANG SAN", "810000197902010", " "));
        assertEquals(1, check("ZHANG SAN DE LA CRUZ", "810000197902010", " "));
        assertEquals(1, check("ZHANG SAN", "USA123456789012", " "));
        // Three bytes are too short to hold a header and give -1.
        assertEquals(-1, IDPRPCardInfo.CheckType(new byte[3], 3));
        // An empty text part plus the photo is 2+2+3=7 bytes, which fits its header but gives -3.
        assertEquals(-3, IDPRPCardInfo.CheckType(packet(new byte[0], PHOTO), 7));
    }

    private static int check(String enName, String id, String licType) {
        byte[] data = packet(content(enName, id, licType), PHOTO);
        return IDPRPCardInfo.CheckType(data, data.length);
    }

    @Test
    public void checkTypeExReadsOnlyTheCardType() {
        byte[] region = packet(content("ZHANG SAN", "810000197902010", " "), PHOTO, FP);
        assertEquals(1, IDPRPCardInfo.CheckTypeEx(region, region.length));
        byte[] resident = packet(content("ZHANG SAN", "USA123456789012", "I"), PHOTO, FP);
        assertEquals(2, IDPRPCardInfo.CheckTypeEx(resident, resident.length));
        assertEquals(-1, IDPRPCardInfo.CheckTypeEx(new byte[5], 5));
    }
}
