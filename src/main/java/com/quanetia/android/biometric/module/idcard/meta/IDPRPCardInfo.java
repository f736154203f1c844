/*
 * Parses a binary identity-card record into text fields, a photo and fingerprint data. A caller
 * passes a byte buffer and its usable length to unPacket (4-byte header with content and photo
 * lengths) or unPacketExt (6-byte header that adds a fingerprint length). Each reads big-endian
 * 16-bit lengths, checks that the sections fit codeLen and copies them into fields. The content
 * section then goes to decodeIdCardBaseInfo, which reads it as UTF-16LE text, cuts it at fixed
 * character offsets and sends each piece through a private setter that trims, formats or maps it,
 * such as the country lookup table. The static CheckType and CheckTypeEx read the same headers
 * without touching any instance and return a numeric document category, so a buffer can be
 * classified before it is unpacked. Every setter is private, so the getters return only what the
 * unpack calls stored.
 */
package com.quanetia.android.biometric.module.idcard.meta;

import java.io.UnsupportedEncodingException;

/**
 * Holds the fields decoded by the last unpack call; an instance starts with null strings and zero
 * lengths until unPacket or unPacketExt fills it.
 */
public class IDPRPCardInfo
{
    /**
     * Compared by getSex(String) against the trimmed one-character sex slot; any other value,
     * including an empty string, gives the second gender string.
     */
    private static final String BOY_CODE = "1";
    /**
     * English name from chars 0-59 of the decoded content, cut at the first zero byte or trimmed
     * by setEnName.
     */
    private String enName;
    /**
     * Display text from getSex(String), one of two fixed strings, derived from char 60.
     */
    private String sex;
    /**
     * ID from chars 61-75, cut at the first zero byte or trimmed by setId.
     */
    private String id;
    /**
     * Trimmed code from chars 76-78, stored as read before the country lookup runs.
     */
    private String countryCode;
    /**
     * Name chosen by setCountryByCountryCode, or the unknown-country string when no table entry
     * matches.
     */
    private String country;
    /**
     * Chinese name from chars 79-93, cut at the first zero byte or trimmed by setCnName.
     */
    private String cnName;
    /**
     * Stored after getValidityTime(String) has formatted chars 94-109, e.g. as
     * yyyy.mm.dd-yyyy.mm.dd.
     */
    private String validityTime;
    /**
     * Stored after getBirthDay has formatted chars 110-117 with Chinese year, month and day
     * characters.
     */
    private String birth;
    /**
     * Chars 118-119, stored untrimmed.
     */
    private String licVer;
    /**
     * Chars 120-123, stored untrimmed.
     */
    private String deptCode;
    /**
     * Char 124, the same char CheckType and CheckTypeEx compare with "I" and "J".
     */
    private String licType;

    /**
     * Section lengths decoded from the header. Each unpack sets them to zero first, and sets them
     * to zero again when the sections do not fit in codeLen.
     */
    private int contentLength;
    /**
     * Photo section length; also the size of the photo array when it is non-zero.
     */
    private int photolength;
    /**
     * Fingerprint section length; unPacket always leaves it at zero.
     */
    private int fplength;
    /**
     * Copy of the text section, which is the input to decodeIdCardBaseInfo.
     */
    private byte[] content;
    /**
     * Photo bytes copied as-is; this class does not interpret them.
     */
    private byte[] photo;
    /**
     * Fingerprint bytes, filled only by unPacketExt.
     */
    private byte[] fpdata;

    /**
     * Null until an unpack call has decoded a non-empty content section.
     */
    public String getEnName()
    {
        return enName;
    }

    /**
     * Encodes the string to default-charset bytes and keeps only the text before the first zero
     * byte, dropping any zero padding after the name; e.g. bytes 65,66,67,0,0 give index 3 and
     * "ABC". If there is no zero byte, or the zero is at index 0, the whole string is trimmed
     * instead.
     */
    private void setEnName(String enname)
    {
        // The scan works on bytes, not chars, so index counts bytes of the default-charset
        // encoding.
        byte[] bytes = enname.getBytes();
        int index = bytes.length;
        for (int i = 0; i < bytes.length; i++)
        {
            if (bytes[i] == 0x00)
            {
                index = i;
                break;
            }
        }

        // index > 0 rejects a leading zero; index < bytes.length means a zero was actually found.
        if (index > 0 && index < bytes.length)
        {
            this.enName = new String(bytes, 0, index);
        }
        else
        {
            this.enName = enname.trim();
        }
    }

    public String getSex()
    {
        return sex;
    }

    private void setSex(String sex)
    {
        this.sex = sex;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Uses the same zero-byte cut as setEnName, applied to the ID slot.
     */
    private void setId(String id)
    {
        // For the digits and letters of an ID, each char is one byte here, so the cut index equals
        // the char position.
        byte[] bytes = id.getBytes();
        int index = bytes.length;
        for (int i = 0; i < bytes.length; i++)
        {
            if (bytes[i] == 0x00)
            {
                index = i;
                break;
            }
        }

        if (index > 0 && index < bytes.length)
        {
            this.id = new String(bytes, 0, index);
        }
        else
        {
            this.id = id.trim();
        }
    }

    /**
     * Returns the trimmed code as read, not the country name; getCountry holds the lookup result.
     */
    public String getCountryCode()
    {
        return countryCode;
    }

    private void setCountry(String country)
    {
        this.country = country;
    }

    /**
     * Maps a country code to a Chinese country or region name using a fixed chain of branches.
     * Each branch accepts a two-letter, a three-letter or a three-digit form, the first match
     * wins, and the fallback is the unknown-country string. Matching uses equals, so it is
     * case-sensitive and needs trimmed input, which decodeIdCardBaseInfo supplies. For example,
     * "CN", "CHN" and "156" give the same name, while "chn" or " CHN" falls through to the
     * default. A null argument throws NullPointerException.
     */
    private void setCountryByCountryCode(String countryCode)
    {
        // A new country needs one more else-if with all three forms placed before the final else;
        // order matters only if two branches share a code.
        if (countryCode.equals("AF") || countryCode.equals("AFG") || countryCode.equals("004"))
            setCountry("阿富汗");
        else if (countryCode.equals("AL") || countryCode.equals("ALB") || countryCode.equals("008"))
            setCountry("阿尔巴尼亚");
        else if (countryCode.equals("DZ") || countryCode.equals("DZA") || countryCode.equals("012"))
            setCountry("阿尔及利亚");
        else if (countryCode.equals("AS") || countryCode.equals("ASM") || countryCode.equals("016"))
            setCountry("美属萨摩亚");
        else if (countryCode.equals("AD") || countryCode.equals("AND") || countryCode.equals("020"))
            setCountry("安道尔");
        else if (countryCode.equals("AO") || countryCode.equals("AGO") || countryCode.equals("024"))
            setCountry("安哥拉");
        else if (countryCode.equals("AI") || countryCode.equals("AIA") || countryCode.equals("660"))
            setCountry("安圭拉");
        else if (countryCode.equals("AQ") || countryCode.equals("ATA") || countryCode.equals("010"))
            setCountry("南极洲");
        else if (countryCode.equals("AG") || countryCode.equals("ATG") || countryCode.equals("028"))
            setCountry("安提瓜和巴布达");
        else if (countryCode.equals("AR") || countryCode.equals("ARG") || countryCode.equals("032"))
            setCountry("阿根廷");
        else if (countryCode.equals("AM") || countryCode.equals("ARM") || countryCode.equals("051"))
            setCountry("亚美尼亚");
        else if (countryCode.equals("AW") || countryCode.equals("ABW") || countryCode.equals("533"))
            setCountry("阿鲁巴");
        else if (countryCode.equals("AU") || countryCode.equals("AUS") || countryCode.equals("036"))
            setCountry("澳大利亚");
        else if (countryCode.equals("AT") || countryCode.equals("AUT") || countryCode.equals("040"))
            setCountry("奥地利");
        else if (countryCode.equals("AZ") || countryCode.equals("AZE") || countryCode.equals("031"))
            setCountry("阿塞拜疆");
        else if (countryCode.equals("BS") || countryCode.equals("BHS") || countryCode.equals("044"))
            setCountry("巴哈马");
        else if (countryCode.equals("BH") || countryCode.equals("BHR") || countryCode.equals("048"))
            setCountry("巴林");
        else if (countryCode.equals("BD") || countryCode.equals("BGD") || countryCode.equals("050"))
            setCountry("孟加拉国");
        else if (countryCode.equals("BB") || countryCode.equals("BRB") || countryCode.equals("052"))
            setCountry("巴巴多斯");
        else if (countryCode.equals("BY") || countryCode.equals("BLR") || countryCode.equals("112"))
            setCountry("白俄罗斯");
        else if (countryCode.equals("BE") || countryCode.equals("BEL") || countryCode.equals("056"))
            setCountry("比利时");
        else if (countryCode.equals("BZ") || countryCode.equals("BLZ") || countryCode.equals("084"))
            setCountry("伯利兹");
        else if (countryCode.equals("BJ") || countryCode.equals("BEN") || countryCode.equals("204"))
            setCountry("贝宁");
        else if (countryCode.equals("BM") || countryCode.equals("BMU") || countryCode.equals("060"))
            setCountry("百慕大");
        else if (countryCode.equals("BT") || countryCode.equals("BTN") || countryCode.equals("064"))
            setCountry("不丹");
        else if (countryCode.equals("BO") || countryCode.equals("BOL") || countryCode.equals("068"))
            setCountry("玻利维亚");
        else if (countryCode.equals("BA") || countryCode.equals("BIH") || countryCode.equals("070"))
            setCountry("波黑");
        else if (countryCode.equals("BW") || countryCode.equals("BWA") || countryCode.equals("072"))
            setCountry("博茨瓦纳");
        else if (countryCode.equals("BV") || countryCode.equals("BVT") || countryCode.equals("074"))
            setCountry("布维岛");
        else if (countryCode.equals("BR") || countryCode.equals("BRA") || countryCode.equals("076"))
            setCountry("巴西");
        else if (countryCode.equals("IO") || countryCode.equals("IOT") || countryCode.equals("086"))
            setCountry("英属印度洋领土");
        else if (countryCode.equals("BN") || countryCode.equals("BRN") || countryCode.equals("096"))
            setCountry("文莱");
        else if (countryCode.equals("BG") || countryCode.equals("BGR") || countryCode.equals("100"))
            setCountry("保加利亚");
        else if (countryCode.equals("BF") || countryCode.equals("BFA") || countryCode.equals("854"))
            setCountry("布基纳法索");
        else if (countryCode.equals("BI") || countryCode.equals("BDI") || countryCode.equals("108"))
            setCountry("布隆迪");
        else if (countryCode.equals("KH") || countryCode.equals("KHM") || countryCode.equals("116"))
            setCountry("柬埔寨");
        else if (countryCode.equals("CM") || countryCode.equals("CMR") || countryCode.equals("120"))
            setCountry("喀麦隆");
        else if (countryCode.equals("CA") || countryCode.equals("CAN") || countryCode.equals("124"))
            setCountry("加拿大");
        else if (countryCode.equals("CV") || countryCode.equals("CPV") || countryCode.equals("132"))
            setCountry("佛得角");
        else if (countryCode.equals("KY") || countryCode.equals("CYM") || countryCode.equals("136"))
            setCountry("开曼群岛");
        else if (countryCode.equals("CF") || countryCode.equals("CAF") || countryCode.equals("140"))
            setCountry("中非");
        else if (countryCode.equals("TD") || countryCode.equals("TCD") || countryCode.equals("148"))
            setCountry("乍得");
        else if (countryCode.equals("CL") || countryCode.equals("CHL") || countryCode.equals("152"))
            setCountry("智利");
        else if (countryCode.equals("CN") || countryCode.equals("CHN") || countryCode.equals("156"))
            setCountry("中国");
        else if (countryCode.equals("HK") || countryCode.equals("HKG") || countryCode.equals("344"))
            setCountry("香港");
        else if (countryCode.equals("MO") || countryCode.equals("MAC") || countryCode.equals("446"))
            setCountry("澳门");
        else if (countryCode.equals("TW") || countryCode.equals("TWN") || countryCode.equals("158"))
            setCountry("台湾");
        else if (countryCode.equals("CS") || countryCode.equals("CSR") || countryCode.equals("162"))
            setCountry("圣诞岛");
        else if (countryCode.equals("CC") || countryCode.equals("CCK") || countryCode.equals("166"))
            setCountry("科科斯(基林)群岛");
        else if (countryCode.equals("CO") || countryCode.equals("COL") || countryCode.equals("170"))
            setCountry("哥伦比亚");
        else if (countryCode.equals("KM") || countryCode.equals("COM") || countryCode.equals("174"))
            setCountry("科摩罗");
        else if (countryCode.equals("CG") || countryCode.equals("COG") || countryCode.equals("178"))
            setCountry("刚果（布）");
        else if (countryCode.equals("CD") || countryCode.equals("COD") || countryCode.equals("180"))
            setCountry("刚果（金）");
        else if (countryCode.equals("CK") || countryCode.equals("COK") || countryCode.equals("184"))
            setCountry("库克群岛");
        else if (countryCode.equals("CR") || countryCode.equals("CRI") || countryCode.equals("188"))
            setCountry("哥斯达黎加");
        else if (countryCode.equals("CI") || countryCode.equals("CIV") || countryCode.equals("384"))
            setCountry("科特迪瓦");
        else if (countryCode.equals("HR") || countryCode.equals("HRV") || countryCode.equals("191"))
            setCountry("克罗地亚");
        else if (countryCode.equals("CU") || countryCode.equals("CUB") || countryCode.equals("192"))
            setCountry("古巴");
        else if (countryCode.equals("CY") || countryCode.equals("CYP") || countryCode.equals("196"))
            setCountry("塞浦路斯");
        else if (countryCode.equals("CZ") || countryCode.equals("CZE") || countryCode.equals("203"))
            setCountry("捷克");
        else if (countryCode.equals("DK") || countryCode.equals("DNK") || countryCode.equals("208"))
            setCountry("丹麦");
        else if (countryCode.equals("DJ") || countryCode.equals("DJI") || countryCode.equals("262"))
            setCountry("吉布提");
        else if (countryCode.equals("DM") || countryCode.equals("DMA") || countryCode.equals("212"))
            setCountry("多米尼克");
        else if (countryCode.equals("DO") || countryCode.equals("DOM") || countryCode.equals("214"))
            setCountry("多米尼加共和国");
        else if (countryCode.equals("TP") || countryCode.equals("TMP") || countryCode.equals("626"))
            setCountry("东帝汶");
        else if (countryCode.equals("EC") || countryCode.equals("ECU") || countryCode.equals("218"))
            setCountry("厄瓜多尔");
        else if (countryCode.equals("EG") || countryCode.equals("EGY") || countryCode.equals("818"))
            setCountry("埃及");
        else if (countryCode.equals("SV") || countryCode.equals("SLV") || countryCode.equals("222"))
            setCountry("萨尔瓦多");
        else if (countryCode.equals("GQ") || countryCode.equals("GNQ") || countryCode.equals("226"))
            setCountry("赤道几内亚");
        else if (countryCode.equals("ER") || countryCode.equals("ERI") || countryCode.equals("232"))
            setCountry("厄立特里亚");
        else if (countryCode.equals("EE") || countryCode.equals("EST") || countryCode.equals("233"))
            setCountry("爱沙尼亚");
        else if (countryCode.equals("ET") || countryCode.equals("ETH") || countryCode.equals("231"))
            setCountry("埃塞俄比亚");
        else if (countryCode.equals("FK") || countryCode.equals("FLK") || countryCode.equals("238"))
            setCountry("福克兰群岛(马尔维纳斯)");
        else if (countryCode.equals("FO") || countryCode.equals("FRO") || countryCode.equals("234"))
            setCountry("法罗群岛");
        else if (countryCode.equals("FJ") || countryCode.equals("FJI") || countryCode.equals("242"))
            setCountry("斐济");
        else if (countryCode.equals("FI") || countryCode.equals("FIN") || countryCode.equals("246"))
            setCountry("芬兰");
        else if (countryCode.equals("FR") || countryCode.equals("FRA") || countryCode.equals("250"))
            setCountry("法国");
        else if (countryCode.equals("GF") || countryCode.equals("GUF") || countryCode.equals("254"))
            setCountry("法属圭亚那");
        else if (countryCode.equals("PF") || countryCode.equals("PYF") || countryCode.equals("258"))
            setCountry("法属波利尼西亚");
        else if (countryCode.equals("TF") || countryCode.equals("ATF") || countryCode.equals("260"))
            setCountry("法属南部领土");
        else if (countryCode.equals("GA") || countryCode.equals("GAB") || countryCode.equals("266"))
            setCountry("加蓬");
        else if (countryCode.equals("GM") || countryCode.equals("GMB") || countryCode.equals("270"))
            setCountry("冈比亚Gambia");
        else if (countryCode.equals("GE") || countryCode.equals("GEO") || countryCode.equals("268"))
            setCountry("格鲁吉亚");
        else if (countryCode.equals("DE") || countryCode.equals("DEU") || countryCode.equals("276"))
            setCountry("德国");
        else if (countryCode.equals("GH") || countryCode.equals("GHA") || countryCode.equals("288"))
            setCountry("加纳");
        else if (countryCode.equals("GI") || countryCode.equals("GIB") || countryCode.equals("292"))
            setCountry("直布罗陀");
        else if (countryCode.equals("GR") || countryCode.equals("GRC") || countryCode.equals("300"))
            setCountry("希腊");
        else if (countryCode.equals("GL") || countryCode.equals("GRL") || countryCode.equals("304"))
            setCountry("格陵兰");
        else if (countryCode.equals("GD") || countryCode.equals("GRD") || countryCode.equals("308"))
            setCountry("格林纳达");
        else if (countryCode.equals("GP") || countryCode.equals("GLP") || countryCode.equals("312"))
            setCountry("瓜德罗普");
        else if (countryCode.equals("GU") || countryCode.equals("GUM") || countryCode.equals("316"))
            setCountry("关岛");
        else if (countryCode.equals("GT") || countryCode.equals("GTM") || countryCode.equals("320"))
            setCountry("危地马拉");
        else if (countryCode.equals("GN") || countryCode.equals("GIN") || countryCode.equals("324"))
            setCountry("几内亚");
        else if (countryCode.equals("GW") || countryCode.equals("GNB") || countryCode.equals("624"))
            setCountry("几内亚比绍");
        else if (countryCode.equals("GY") || countryCode.equals("GUY") || countryCode.equals("328"))
            setCountry("圭亚那");
        else if (countryCode.equals("HT") || countryCode.equals("HTI") || countryCode.equals("332"))
            setCountry("海地");
        else if (countryCode.equals("HM") || countryCode.equals("HMD") || countryCode.equals("334"))
            setCountry("赫德岛和麦克唐纳岛");
        else if (countryCode.equals("HN") || countryCode.equals("HND") || countryCode.equals("340"))
            setCountry("洪都拉斯");
        else if (countryCode.equals("HU") || countryCode.equals("HUN") || countryCode.equals("348"))
            setCountry("匈牙利");
        else if (countryCode.equals("IS") || countryCode.equals("ISL") || countryCode.equals("352"))
            setCountry("冰岛");
        else if (countryCode.equals("IN") || countryCode.equals("IND") || countryCode.equals("356"))
            setCountry("印度");
        else if (countryCode.equals("ID") || countryCode.equals("IDN") || countryCode.equals("360"))
            setCountry("印度尼西亚");
        else if (countryCode.equals("IR") || countryCode.equals("IRN") || countryCode.equals("364"))
            setCountry("伊朗");
        else if (countryCode.equals("IQ") || countryCode.equals("IRQ") || countryCode.equals("368"))
            setCountry("伊拉克");
        else if (countryCode.equals("IE") || countryCode.equals("IRL") || countryCode.equals("372"))
            setCountry("爱尔兰");
        else if (countryCode.equals("IL") || countryCode.equals("ISR") || countryCode.equals("376"))
            setCountry("以色列");
        else if (countryCode.equals("IT") || countryCode.equals("ITA") || countryCode.equals("380"))
            setCountry("意大利");
        else if (countryCode.equals("JM") || countryCode.equals("JAM") || countryCode.equals("388"))
            setCountry("牙买加");
        else if (countryCode.equals("JP") || countryCode.equals("JPN") || countryCode.equals("392"))
            setCountry("日本");
        else if (countryCode.equals("JO") || countryCode.equals("JOR") || countryCode.equals("400"))
            setCountry("约旦");
        else if (countryCode.equals("KZ") || countryCode.equals("KAZ") || countryCode.equals("398"))
            setCountry("哈萨克斯坦");
        else if (countryCode.equals("KE") || countryCode.equals("KEN") || countryCode.equals("404"))
            setCountry("肯尼亚");
        else if (countryCode.equals("KI") || countryCode.equals("KIR") || countryCode.equals("296"))
            setCountry("基里巴斯");
        else if (countryCode.equals("KP") || countryCode.equals("PRK") || countryCode.equals("408"))
            setCountry("朝鲜");
        else if (countryCode.equals("KR") || countryCode.equals("KOR") || countryCode.equals("410"))
            setCountry("韩国");
        else if (countryCode.equals("KW") || countryCode.equals("KWT") || countryCode.equals("414"))
            setCountry("科威特");
        else if (countryCode.equals("KG") || countryCode.equals("KGZ") || countryCode.equals("417"))
            setCountry("吉尔吉斯斯坦");
        else if (countryCode.equals("LA") || countryCode.equals("LAO") || countryCode.equals("418"))
            setCountry("老挝");
        else if (countryCode.equals("LV") || countryCode.equals("LVA") || countryCode.equals("428"))
            setCountry("拉脱维亚");
        else if (countryCode.equals("LB") || countryCode.equals("LBN") || countryCode.equals("422"))
            setCountry("黎巴嫩");
        else if (countryCode.equals("LS") || countryCode.equals("LSO") || countryCode.equals("426"))
            setCountry("莱索托");
        else if (countryCode.equals("LR") || countryCode.equals("LBR") || countryCode.equals("430"))
            setCountry("利比里亚");
        else if (countryCode.equals("LY") || countryCode.equals("LBY") || countryCode.equals("434"))
            setCountry("利比亚");
        else if (countryCode.equals("LI") || countryCode.equals("LIE") || countryCode.equals("438"))
            setCountry("列支敦士登");
        else if (countryCode.equals("LT") || countryCode.equals("LTU") || countryCode.equals("440"))
            setCountry("立陶宛");
        else if (countryCode.equals("LU") || countryCode.equals("LUX") || countryCode.equals("442"))
            setCountry("卢森堡");
        else if (countryCode.equals("MK") || countryCode.equals("MKD") || countryCode.equals("807"))
            setCountry("前南马其顿");
        else if (countryCode.equals("MG") || countryCode.equals("MDG") || countryCode.equals("450"))
            setCountry("马达加斯加");
        else if (countryCode.equals("MW") || countryCode.equals("MWI") || countryCode.equals("454"))
            setCountry("马拉维");
        else if (countryCode.equals("MY") || countryCode.equals("MYS") || countryCode.equals("458"))
            setCountry("马来西亚");
        else if (countryCode.equals("MV") || countryCode.equals("MDV") || countryCode.equals("462"))
            setCountry("马尔代夫");
        else if (countryCode.equals("ML") || countryCode.equals("MLI") || countryCode.equals("466"))
            setCountry("马里");
        else if (countryCode.equals("MT") || countryCode.equals("MLT") || countryCode.equals("470"))
            setCountry("马耳他");
        else if (countryCode.equals("MH") || countryCode.equals("MHL") || countryCode.equals("584"))
            setCountry("马绍尔群岛");
        else if (countryCode.equals("MQ") || countryCode.equals("MTQ") || countryCode.equals("474"))
            setCountry("马提尼克");
        else if (countryCode.equals("MR") || countryCode.equals("MRT") || countryCode.equals("478"))
            setCountry("毛里塔尼亚");
        else if (countryCode.equals("MU") || countryCode.equals("MUS") || countryCode.equals("480"))
            setCountry("毛里求斯");
        else if (countryCode.equals("YT") || countryCode.equals("MYT") || countryCode.equals("175"))
            setCountry("马约特");
        else if (countryCode.equals("MX") || countryCode.equals("MEX") || countryCode.equals("484"))
            setCountry("墨西哥");
        else if (countryCode.equals("FM") || countryCode.equals("FSM") || countryCode.equals("583"))
            setCountry("密克罗尼西亚联邦");
        else if (countryCode.equals("MD") || countryCode.equals("MDA") || countryCode.equals("498"))
            setCountry("摩尔多瓦");
        else if (countryCode.equals("MC") || countryCode.equals("MCO") || countryCode.equals("492"))
            setCountry("摩纳哥");
        else if (countryCode.equals("MN") || countryCode.equals("MNG") || countryCode.equals("496"))
            setCountry("蒙古");
        else if (countryCode.equals("MS") || countryCode.equals("MSR") || countryCode.equals("500"))
            setCountry("蒙特塞拉特");
        else if (countryCode.equals("MA") || countryCode.equals("MAR") || countryCode.equals("504"))
            setCountry("摩洛哥");
        else if (countryCode.equals("MZ") || countryCode.equals("MOZ") || countryCode.equals("508"))
            setCountry("莫桑比克");
        else if (countryCode.equals("MM") || countryCode.equals("MMR") || countryCode.equals("104"))
            setCountry("缅甸");
        else if (countryCode.equals("NA") || countryCode.equals("NAM") || countryCode.equals("516"))
            setCountry("纳米比亚");
        else if (countryCode.equals("NR") || countryCode.equals("NRU") || countryCode.equals("520"))
            setCountry("瑙鲁");
        else if (countryCode.equals("NP") || countryCode.equals("NPL") || countryCode.equals("524"))
            setCountry("尼泊尔");
        else if (countryCode.equals("NL") || countryCode.equals("NLD") || countryCode.equals("528"))
            setCountry("荷兰");
        else if (countryCode.equals("AN") || countryCode.equals("ANT") || countryCode.equals("530"))
            setCountry("荷属安的列斯");
        else if (countryCode.equals("NC") || countryCode.equals("NCL") || countryCode.equals("540"))
            setCountry("新喀里多尼亚");
        else if (countryCode.equals("NZ") || countryCode.equals("NZL") || countryCode.equals("554"))
            setCountry("新西兰");
        else if (countryCode.equals("NI") || countryCode.equals("NIC") || countryCode.equals("558"))
            setCountry("尼加拉瓜");
        else if (countryCode.equals("NE") || countryCode.equals("NER") || countryCode.equals("562"))
            setCountry("尼日尔");
        else if (countryCode.equals("NG") || countryCode.equals("NGA") || countryCode.equals("566"))
            setCountry("尼日利亚");
        else if (countryCode.equals("NU") || countryCode.equals("NIU") || countryCode.equals("570"))
            setCountry("纽埃");
        else if (countryCode.equals("NF") || countryCode.equals("NFK") || countryCode.equals("574"))
            setCountry("诺福克岛");
        else if (countryCode.equals("MP") || countryCode.equals("MNP") || countryCode.equals("580"))
            setCountry("北马里亚纳");
        else if (countryCode.equals("NO") || countryCode.equals("NOR") || countryCode.equals("578"))
            setCountry("挪威");
        else if (countryCode.equals("OM") || countryCode.equals("OMN") || countryCode.equals("512"))
            setCountry("阿曼");
        else if (countryCode.equals("PK") || countryCode.equals("PAK") || countryCode.equals("586"))
            setCountry("巴基斯坦");
        else if (countryCode.equals("PW") || countryCode.equals("PLW") || countryCode.equals("585"))
            setCountry("帕劳");
        else if (countryCode.equals("PS") || countryCode.equals("PST") || countryCode.equals("374"))
            setCountry("巴勒斯坦");
        else if (countryCode.equals("PA") || countryCode.equals("PAN") || countryCode.equals("591"))
            setCountry("巴拿马");
        else if (countryCode.equals("PG") || countryCode.equals("PNG") || countryCode.equals("598"))
            setCountry("巴布亚新几内亚");
        else if (countryCode.equals("PY") || countryCode.equals("PRY") || countryCode.equals("600"))
            setCountry("巴拉圭");
        else if (countryCode.equals("PE") || countryCode.equals("PER") || countryCode.equals("604"))
            setCountry("秘鲁");
        else if (countryCode.equals("PH") || countryCode.equals("PHL") || countryCode.equals("608"))
            setCountry("菲律宾");
        else if (countryCode.equals("PN") || countryCode.equals("PCN") || countryCode.equals("612"))
            setCountry("皮特凯恩群岛");
        else if (countryCode.equals("PL") || countryCode.equals("POL") || countryCode.equals("616"))
            setCountry("波兰");
        else if (countryCode.equals("PT") || countryCode.equals("PRT") || countryCode.equals("620"))
            setCountry("葡萄牙");
        else if (countryCode.equals("PR") || countryCode.equals("PRI") || countryCode.equals("630"))
            setCountry("波多黎各");
        else if (countryCode.equals("QA") || countryCode.equals("QAT") || countryCode.equals("634"))
            setCountry("卡塔尔");
        else if (countryCode.equals("RE") || countryCode.equals("REU") || countryCode.equals("638"))
            setCountry("留尼汪");
        else if (countryCode.equals("RO") || countryCode.equals("ROM") || countryCode.equals("642"))
            setCountry("罗马尼亚");
        else if (countryCode.equals("RU") || countryCode.equals("RUS") || countryCode.equals("643"))
            setCountry("俄罗斯联邦");
        else if (countryCode.equals("RW") || countryCode.equals("RWA") || countryCode.equals("646"))
            setCountry("卢旺达");
        else if (countryCode.equals("SH") || countryCode.equals("SHN") || countryCode.equals("654"))
            setCountry("圣赫勒拿");
        else if (countryCode.equals("KN") || countryCode.equals("KNA") || countryCode.equals("659"))
            setCountry("圣基茨和尼维斯");
        else if (countryCode.equals("LC") || countryCode.equals("LCA") || countryCode.equals("662"))
            setCountry("圣卢西亚");
        else if (countryCode.equals("PM") || countryCode.equals("SPM") || countryCode.equals("666"))
            setCountry("圣皮埃尔和密克隆");
        else if (countryCode.equals("VC") || countryCode.equals("VCT") || countryCode.equals("670"))
            setCountry("圣文森特和格林纳丁斯");
        else if (countryCode.equals("WS") || countryCode.equals("WSM") || countryCode.equals("882"))
            setCountry("萨摩亚");
        else if (countryCode.equals("SM") || countryCode.equals("SMR") || countryCode.equals("674"))
            setCountry("圣马力诺");
        else if (countryCode.equals("ST") || countryCode.equals("STP") || countryCode.equals("678"))
            setCountry("圣多美和普林西比");
        else if (countryCode.equals("SA") || countryCode.equals("SAU") || countryCode.equals("682"))
            setCountry("沙特阿拉伯");
        else if (countryCode.equals("SN") || countryCode.equals("SEN") || countryCode.equals("686"))
            setCountry("塞内加尔");
        else if (countryCode.equals("SC") || countryCode.equals("SYC") || countryCode.equals("690"))
            setCountry("塞舌尔");
        else if (countryCode.equals("SL") || countryCode.equals("SLE") || countryCode.equals("694"))
            setCountry("塞拉利昂");
        else if (countryCode.equals("SG") || countryCode.equals("SGP") || countryCode.equals("702"))
            setCountry("新加坡");
        else if (countryCode.equals("SK") || countryCode.equals("SVK") || countryCode.equals("703"))
            setCountry("斯洛伐克");
        else if (countryCode.equals("SI") || countryCode.equals("SVN") || countryCode.equals("705"))
            setCountry("斯洛文尼亚");
        else if (countryCode.equals("SB") || countryCode.equals("SLB") || countryCode.equals("090"))
            setCountry("所罗门群岛");
        else if (countryCode.equals("SO") || countryCode.equals("SOM") || countryCode.equals("706"))
            setCountry("索马里");
        else if (countryCode.equals("ZA") || countryCode.equals("ZAF") || countryCode.equals("710"))
            setCountry("南非");
        else if (countryCode.equals("GS") || countryCode.equals("SGS") || countryCode.equals("239"))
            setCountry("南乔治亚岛和南桑德韦奇岛");
        else if (countryCode.equals("ES") || countryCode.equals("ESP") || countryCode.equals("724"))
            setCountry("西班牙");
        else if (countryCode.equals("LK") || countryCode.equals("LKA") || countryCode.equals("144"))
            setCountry("斯里兰卡");
        else if (countryCode.equals("SD") || countryCode.equals("SDN") || countryCode.equals("736"))
            setCountry("苏丹");
        else if (countryCode.equals("SR") || countryCode.equals("SUR") || countryCode.equals("740"))
            setCountry("苏里南");
        else if (countryCode.equals("SJ") || countryCode.equals("SJM") || countryCode.equals("744"))
            setCountry("斯瓦尔巴群岛");
        else if (countryCode.equals("SZ") || countryCode.equals("SWZ") || countryCode.equals("748"))
            setCountry("斯威士兰");
        else if (countryCode.equals("SE") || countryCode.equals("SWE") || countryCode.equals("752"))
            setCountry("瑞典");
        else if (countryCode.equals("CH") || countryCode.equals("CHE") || countryCode.equals("756"))
            setCountry("瑞士");
        else if (countryCode.equals("SY") || countryCode.equals("SYR") || countryCode.equals("760"))
            setCountry("叙利亚");
        else if (countryCode.equals("TJ") || countryCode.equals("TJK") || countryCode.equals("762"))
            setCountry("塔吉克斯坦");
        else if (countryCode.equals("TZ") || countryCode.equals("TZA") || countryCode.equals("834"))
            setCountry("坦桑尼亚");
        else if (countryCode.equals("TH") || countryCode.equals("THA") || countryCode.equals("764"))
            setCountry("泰国");
        else if (countryCode.equals("TG") || countryCode.equals("TGO") || countryCode.equals("768"))
            setCountry("多哥");
        else if (countryCode.equals("TK") || countryCode.equals("TKL") || countryCode.equals("772"))
            setCountry("托克劳");
        else if (countryCode.equals("TO") || countryCode.equals("TON") || countryCode.equals("776"))
            setCountry("汤加");
        else if (countryCode.equals("TT") || countryCode.equals("TTO") || countryCode.equals("780"))
            setCountry("特立尼达和多巴哥");
        else if (countryCode.equals("TN") || countryCode.equals("TUN") || countryCode.equals("788"))
            setCountry("突尼斯");
        else if (countryCode.equals("TR") || countryCode.equals("TUR") || countryCode.equals("792"))
            setCountry("土耳其");
        else if (countryCode.equals("TM") || countryCode.equals("TKM") || countryCode.equals("795"))
            setCountry("土库曼斯坦");
        else if (countryCode.equals("TC") || countryCode.equals("TCA") || countryCode.equals("796"))
            setCountry("特克斯科斯群岛");
        else if (countryCode.equals("TV") || countryCode.equals("TUV") || countryCode.equals("798"))
            setCountry("图瓦卢");
        else if (countryCode.equals("UG") || countryCode.equals("UGA") || countryCode.equals("800"))
            setCountry("乌干达");
        else if (countryCode.equals("UA") || countryCode.equals("UKR") || countryCode.equals("804"))
            setCountry("乌克兰");
        else if (countryCode.equals("AE") || countryCode.equals("ARE") || countryCode.equals("784"))
            setCountry("阿联酋");
        else if (countryCode.equals("GB") || countryCode.equals("GBR") || countryCode.equals("826"))
            setCountry("英国");
        else if (countryCode.equals("US") || countryCode.equals("USA") || countryCode.equals("840"))
            setCountry("美国");
        else if (countryCode.equals("UM") || countryCode.equals("UMI") || countryCode.equals("581"))
            setCountry("美国本土外小岛屿");
        else if (countryCode.equals("UY") || countryCode.equals("URY") || countryCode.equals("858"))
            setCountry("乌拉圭");
        else if (countryCode.equals("UZ") || countryCode.equals("UZB") || countryCode.equals("860"))
            setCountry("乌兹别克斯坦");
        else if (countryCode.equals("VU") || countryCode.equals("VUT") || countryCode.equals("548"))
            setCountry("瓦努阿图");
        else if (countryCode.equals("VA") || countryCode.equals("VAT") || countryCode.equals("336"))
            setCountry("梵蒂冈");
        else if (countryCode.equals("VE") || countryCode.equals("VEN") || countryCode.equals("862"))
            setCountry("委内瑞拉");
        else if (countryCode.equals("VN") || countryCode.equals("VNM") || countryCode.equals("704"))
            setCountry("越南");
        else if (countryCode.equals("VG") || countryCode.equals("VGB") || countryCode.equals("092"))
            setCountry("英属维尔京群岛");
        else if (countryCode.equals("VI") || countryCode.equals("VIR") || countryCode.equals("850"))
            setCountry("美属维尔京群岛");
        else if (countryCode.equals("WF") || countryCode.equals("WLF") || countryCode.equals("876"))
            setCountry("瓦利斯和富图纳");
        else if (countryCode.equals("EH") || countryCode.equals("ESH") || countryCode.equals("732"))
            setCountry("西撒哈拉");
        else if (countryCode.equals("YE") || countryCode.equals("YEM") || countryCode.equals("887"))
            setCountry("也门");
        else if (countryCode.equals("YU") || countryCode.equals("YUG") || countryCode.equals("891"))
            setCountry("南斯拉夫");
        else if (countryCode.equals("ZM") || countryCode.equals("ZMB") || countryCode.equals("894"))
            setCountry("赞比亚");
        else if (countryCode.equals("ZW") || countryCode.equals("ZWE") || countryCode.equals("716"))
            setCountry("津巴布韦");
        else
            setCountry("未知国家");
    }

    /**
     * Set only by the lookup during decodeIdCardBaseInfo, so it stays null until a content section
     * has been decoded.
     */
    public String getCountry()
    {
        return country;
    }

    public String getCnName()
    {
        return cnName;
    }


    /**
     * Uses the same zero-byte cut as setEnName. Multi-byte chars count as several bytes in the
     * index, and new String(bytes, 0, index) decodes those bytes back with the same default
     * charset.
     */
    private void setCnName(String cnname)
    {
        byte[] bytes = cnname.getBytes();
        int index = bytes.length;
        for (int i = 0; i < bytes.length; i++)
        {
            if (bytes[i] == 0x00)
            {
                index = i;
                break;
            }
        }

        if (index > 0 && index < bytes.length)
        {
            this.cnName = new String(bytes, 0, index);
        }
        else
        {
            this.cnName = cnname.trim();
        }
    }

    /**
     * Contains validity time information. You can determine if you can use the
     * document according to that information.<br>
     * Validity issuing. E.g., 2008.07.25-2028.07.25
     */
    public String getValidityTime()
    {
        // Returns the string already formatted by getValidityTime(String) during decoding, not the
        // raw 16 chars.
        return validityTime;
    }

    /**
     * Returns the formatted date from getBirthDay, e.g. 1990年01月01日, not the raw yyyymmdd chars.
     */
    public String getBirth()
    {
        return birth;
    }

    private void setBirth(String birth)
    {
        this.birth = birth;
    }

    private void setLicVer(String licVer)
    {
        this.licVer = licVer;
    }

    /**
     * The two chars as read, untrimmed.
     */
    public String getLicVer()
    {
        return this.licVer;
    }

    private void setDeptCode(String deptCode)
    {
        this.deptCode = deptCode;
    }

    /**
     * The four chars as read, untrimmed.
     */
    public String getDeptCode()
    {
        return this.deptCode;
    }

    private void setLicType(String licType)
    {
        this.licType = licType;
    }

    /**
     * A single char. CheckType and CheckTypeEx return 2 for "I" and 3 for "J".
     */
    public String getLicType()
    {
        return this.licType;
    }

    private void setValidityTime(String validityTime)
    {
        this.validityTime = validityTime;
    }

    /**
     * Takes the raw trimmed slot and returns the male string only for exactly "1". Any other
     * value, including an empty slot, returns the female string. A null argument throws
     * NullPointerException.
     */
    private String getSex(String sex)
    {
        if (sex.equals(BOY_CODE))
        {
            return "男";
        }
        else
        {
            return "女";
        }
    }

    /**
     * Turns an eight-char yyyymmdd string into year, month and day joined by 年, 月 and 日; e.g.
     * "19900101" gives "1990年01月01日". No digits are checked, and fewer than eight chars throws
     * StringIndexOutOfBoundsException.
     */
    private String getBirthDay(String stringDate)
    {
        String year = stringDate.substring(0, 4) + "年";
        String month = stringDate.substring(4, 6) + "月";
        String day = stringDate.substring(6, 8) + "日";
        return year + month + day;
    }

    /**
     * Formats the sixteen-char validity slot as start-end with dots. The first eight chars are
     * always the start date. The remaining chars are either a second yyyymmdd date or contain the
     * word 长期 (long-term), which is then written as the end.
     */
    private String getValidityTime(String stringDate)
    {
        // Checked first because a long-term slot has no second date to cut; e.g. "20080725长期"
        // followed by padding gives "2008.07.25-长期".
        if (stringDate.indexOf("长期") != -1)
        {
            String year = stringDate.substring(0, 4) + ".";
            String month = stringDate.substring(4, 6) + ".";
            String day = stringDate.substring(6, 8) + "-";
            return year + month + day + "长期";
        }
        else
        {
            // e.g. "2008072520280725" gives "2008.07.25-2028.07.25", the format shown on
            // getValidityTime().
            String year1 = stringDate.substring(0, 4) + ".";
            String month1 = stringDate.substring(4, 6) + ".";
            String day1 = stringDate.substring(6, 8) + "-";
            String year2 = stringDate.substring(8, 12) + ".";
            String month2 = stringDate.substring(12, 14) + ".";
            String day2 = stringDate.substring(14, 16);
            return year1 + month1 + day1 + year2 + month2 + day2;
        }
    }

    /**
     * Decodes the content bytes into the text fields by cutting the decoded string at fixed char
     * offsets, setting fields in order from the English name to the type char. At least 125 chars
     * are needed. A shorter text throws StringIndexOutOfBoundsException, which unPacket and
     * unPacketExt do not catch, and any fields set before the throw keep their new values.
     */
    private void decodeIdCardBaseInfo(byte[] data) throws UnsupportedEncodingException
    {
        // Two bytes per char, low byte first, so 250 content bytes give the 125 chars that the
        // offsets below need.
        String text = new String(data, "UTF-16LE");
        // Re-encodes to UTF-8 and decodes with the platform default charset; when that default is
        // UTF-8, the chars come back unchanged and the offsets line up with the UTF-16 layout.
        text = new String(text.getBytes("UTF-8"));
        String temp;
        temp = text.substring(0, 60);
        this.setEnName(temp);
        // Trimmed so that a blank slot becomes empty and takes the non-"1" branch of
        // getSex(String).
        temp = text.substring(60, 61);
        temp = temp.trim();
        this.setSex(getSex(temp));
        temp = text.substring(61, 76);
        this.setId(temp);
        // Trimmed because the lookup uses exact equals; a two-letter code padded to three chars,
        // e.g. "CN ", matches only after trimming.
        temp = text.substring(76, 79);
        temp = temp.trim();
        this.countryCode = temp;
        // The field is assigned first because getCountryCode returns it; the lookup itself reads
        // only the argument.
        this.setCountryByCountryCode(countryCode);
        temp = text.substring(79, 94);
        this.setCnName(temp);

        // Formatted before storing, so getValidityTime() returns the dotted form.
        temp = text.substring(94, 110);
        this.setValidityTime(getValidityTime(temp));

        // Birth slot follows the validity slot directly; its eight chars must be yyyymmdd for
        // getBirthDay.
        temp = text.substring(110, 118);
        this.setBirth(getBirthDay(temp));

        temp = text.substring(118, 120);
        this.setLicVer(temp);

        temp = text.substring(120, 124);
        this.setDeptCode(temp);

        // The last char used; this is the same position CheckType reads to classify the card.
        String licType = text.substring(124, 125);
        this.setLicType(licType);
    }

    private int getContentLength()
    {
        return contentLength;
    }

    /**
     * Zero after a short or failed unpack; otherwise the number of bytes copied into photo.
     */
    public int getPhotolength()
    {
        return photolength;
    }

    /**
     * Non-zero only after a successful unPacketExt; unPacket always resets it to zero.
     */
    public int getFplength()
    {
        return fplength;
    }

    private byte[] getContent()
    {
        return content;
    }

    /**
     * Raw bytes of the photo section; filled only when the header gives a non-zero photo length.
     */
    public byte[] getPhoto()
    {
        return photo;
    }

    /**
     * Filled only by unPacketExt when its fingerprint length is non-zero.
     */
    public byte[] getFpdata()
    {
        return fpdata;
    }

    /**
     * Splits a buffer laid out as a 4-byte header followed by the content and photo bytes. The
     * header holds two big-endian 16-bit lengths, content first, then photo. codeLen is the number
     * of valid bytes, and the size check compares against codeLen, not data.length. If codeLen is
     * under 4 or the sections overrun it, the lengths stay zero and nothing is copied or decoded.
     * An UnsupportedEncodingException from the text section is printed and swallowed, and the
     * photo is still copied.
     */
    public void unPacket(byte[] data, int codeLen)
    {
        // Reset first, so every early return leaves zero lengths behind.
        contentLength = 0;
        photolength = 0;
        fplength = 0;
        if (codeLen < 4)
        {
            return;
        }

        // Masking with 0xff00 after the shift removes sign extension. For data[0] = (byte)0x80,
        // the value is -128, the shift gives -32768 and the mask gives 32768. Adding data[1] &
        // 0xff keeps the result in 0..65535.
        contentLength = (0xff00 & (data[0] << 8));
        contentLength += data[1] & 0xff;
        photolength = (0xff00 & (data[2] << 8));
        photolength += data[3] & 0xff;
        // e.g. codeLen 1300 with content 256 and photo 1024 needs 4+256+1024 = 1284, so the check
        // passes. On failure both lengths are set back to zero before returning.
        if ((4 + contentLength + photolength) > codeLen)
        {
            contentLength = 0;
            photolength = 0;
            return;
        }
        // A zero content length skips decoding, and the text fields keep their earlier values.
        if (contentLength > 0)
        {
            content = new byte[contentLength];
            System.arraycopy(data, 4, content, 0, contentLength);
            try
            {
                // Runs on the copied section, so the decoder sees only the text bytes, starting at
                // char 0.
                decodeIdCardBaseInfo(this.content);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        if (photolength > 0)
        {
            photo = new byte[photolength];
            // The photo begins right after the header and the content, at offset 4 +
            // contentLength; 260 with the numbers above.
            System.arraycopy(data, 4 + contentLength, photo, 0, photolength);
        }
    }

    /**
     * @Description 返回值 -3 解析基本信息失败 -2 代码长度小于实际返回长度 -1 代码长度不够
     *              以上为错误类型,注意判断数据结构是否正确; 1 其他证件;
     *              2 字符串为外国人永居证 3 字符串为港澳台居住证
     */
    public static int CheckType(byte[] data, int codeLen)
    {
        // Reads the same 4-byte header as unPacket into locals and changes no object. Type char
        // "I" or "J" at position 124 decides 2 or 3. Otherwise chars 16-17 are checked, and when
        // they are blank, the six chars at 61-66 are compared with three fixed values that also
        // give 3. Everything else non-empty gives 1.
        if (codeLen < 4)
        {
            return -1;
        }

        // Same masked big-endian decode as unPacket, kept in locals.
        int contentLenth = (0xff00 & (data[0] << 8));
        contentLenth += data[1] & 0xff;
        int photolength = (0xff00 & (data[2] << 8));
        photolength += data[3] & 0xff;
        // Same bound as unPacket, so a buffer that passes here also passes the size check when
        // unpacked.
        if ((4 + contentLenth + photolength) > codeLen)
        {
            return -2;
        }
        if (contentLenth > 0)
        {
            byte[] bytes = new byte[contentLenth];
            System.arraycopy(data, 4, bytes, 0, contentLenth);
            try
            {
                // Same UTF-16LE decode and default-charset round trip as decodeIdCardBaseInfo, so
                // the offsets below mean the same chars.
                String text = new String(bytes, "UTF-16LE");
                text = new String(text.getBytes("UTF-8"));
                // Needs at least 125 chars; a shorter section throws
                // StringIndexOutOfBoundsException, which this catch does not handle.
                String licType = text.substring(124, 125);
                if (licType.equals("I"))
                {
                    return 2;
                }
                if (licType.equals("J"))
                {
                    return 3;
                }
                // These two chars lie inside the English-name slot that decodeIdCardBaseInfo reads
                // from chars 0-59.
                String id = text.substring(16, 18);
                id = id.trim();
                if (id.isEmpty())
                {
                    // id 为空
                    String countryCode = text.substring(61, 67).trim();
                    // Compares the first six chars of the ID slot with three fixed values; only an
                    // exact match after trim gives 3.
                    if(countryCode.equals("810000") || countryCode.equals("820000") || countryCode.equals("830000"))
                    {
                        return 3;
                    }
                    else
                    {
                        return 1;
                    }
                }else
                {
                    // Non-blank chars at 16-17 give 1 without examining the ID slot.
                    return 1;
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // An encoding failure is printed and reported as -3, the same code used for an
                // empty content section.
                e.printStackTrace();
                return -3;
            }
        }
        // Reached only when the content length is zero.
        return -3;
    }

    /**
     * Works like unPacket, but with a 6-byte header whose third big-endian length gives a
     * fingerprint section placed after the photo. codeLen must be at least 6. All three lengths
     * are reset together when 6 + content + photo + fingerprint exceeds codeLen, and the copies
     * run in header order: content, photo, fingerprint.
     */
    public void unPacketExt(byte[] data, int codeLen)
    {
        contentLength = 0;
        photolength = 0;
        fplength = 0;
        if (codeLen < 6)
        {
            return;
        }

        contentLength = (0xff00 & (data[0] << 8));
        contentLength += data[1] & 0xff;
        photolength = (0xff00 & (data[2] << 8));
        photolength += data[3] & 0xff;
        // Third length from bytes 4-5, masked the same way; e.g. 0x04 0x00 gives 1024.
        fplength = (0xff00 & (data[4] << 8));
        fplength += data[5] & 0xff;
        // e.g. content 256, photo 1024 and fingerprint 1024 need codeLen of at least
        // 6+256+1024+1024 = 2310.
        if ((6 + contentLength + photolength + fplength) > codeLen)
        {
            contentLength = 0;
            photolength = 0;
            fplength = 0;
            return;
        }
        if (contentLength > 0)
        {
            content = new byte[contentLength];
            // Content starts at offset 6 here, not 4, because of the longer header.
            System.arraycopy(data, 6, content, 0, contentLength);
            try
            {
                decodeIdCardBaseInfo(this.content);
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        if (photolength > 0)
        {
            photo = new byte[photolength];
            // Photo offset is 6 + contentLength; 262 with the numbers above.
            System.arraycopy(data, 6 + contentLength, photo, 0, photolength);
        }
        if (fplength > 0)
        {
            fpdata = new byte[fplength];
            // Fingerprint offset is 6 + contentLength + photolength; 1286 with the numbers above.
            System.arraycopy(data, 6 + contentLength + photolength, fpdata, 0, fplength);
        }
    }

    /**
     * @Description 返回值 -3 解析基本信息失败 -2 代码长度小于实际返回长度 -1 代码长度不够
     *              以上为错误类型,注意判断数据结构是否正确; 1 其他证件;
     *              2 字符串为外国人永居证； 3 字符串为港澳台居住证
     */
    public static int CheckTypeEx(byte[] data, int codeLen)
    {
        // Counterpart of CheckType for the 6-byte header used by unPacketExt. It returns 2 or 3
        // only from the type char at position 124 and otherwise returns 1, without the blank-name
        // and six-char checks that CheckType makes.
        if (codeLen < 6)
        {
            return -1;
        }

        int contentLength = (0xff00 & (data[0] << 8));
        contentLength += data[1] & 0xff;
        int photolength = (0xff00 & (data[2] << 8));
        photolength += data[3] & 0xff;
        int fplength = (0xff00 & (data[4] << 8));
        fplength += data[5] & 0xff;
        // Same bound as unPacketExt, including the fingerprint length.
        if ((6 + contentLength + photolength + fplength) > codeLen)
        {
            return -2;
        }
        if (contentLength > 0)
        {
            byte[] bytes = new byte[contentLength];
            // Content is copied from offset 6, after the three length fields.
            System.arraycopy(data, 6, bytes, 0, contentLength);
            try
            {
                String text = new String(bytes, "UTF-16LE");
                text = new String(text.getBytes("UTF-8"));
                // Needs at least 125 decoded chars, as in CheckType; a shorter section throws
                // StringIndexOutOfBoundsException.
                String licType = text.substring(124, 125);
                if (licType.equals("I"))
                {
                    return 2;
                }
                if (licType.equals("J"))
                {
                    return 3;
                }
                // Any type char other than "I" or "J", including a blank one, gives 1.
                return 1;
            }
            catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
                return -3;
            }
        }
        // Reached only when the content length is zero.
        return -3;
    }
}
