/*
 * Holds one spectrum as 401 primitive doubles so that Gson can turn a JSON object whose member
 * names are the integers 380 through 780 into fields and back again. Each value sits in its own
 * private field with a plain getter and setter. The accessors do no checking, copying or
 * conversion, so what Gson or a caller writes is exactly what is read back. Fields share no state
 * and no call order is required. A new instance starts with every value at 0.0, and any key
 * missing from parsed JSON leaves its field there. toString lists all 401 values in ascending key
 * order.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence.migration.mudel;

import com.google.gson.annotations.SerializedName;

/**
 * No constructor is declared, so Java supplies a public no-argument one, which Gson can use to
 * create an instance before it writes the fields. equals and hashCode are not overridden, so two
 * instances holding identical values compare unequal with equals and hash by identity. To compare
 * two spectra, compare them value by value through the getters.
 */
public class SpectrumPointsBean {

    // One value per wavelength from 380 to 780, serialized under the wavelength number as key.
    @SerializedName("380")
    private double wavelength380;
    /**
     * Keys step by one, so a field's position follows from its key. "381" is the second of the 401
     * values, and index 1 if the values are copied into a zero-based array, where index = key −
     * 380. A JSON member outside 380..780, such as "379" or "781", matches no field and is skipped
     * during parsing.
     */
    @SerializedName("381")
    private double wavelength381;
    @SerializedName("382")
    private double wavelength382;
    @SerializedName("383")
    private double wavelength383;
    @SerializedName("384")
    private double wavelength384;
    @SerializedName("385")
    private double wavelength385;
    @SerializedName("386")
    private double wavelength386;
    @SerializedName("387")
    private double wavelength387;
    @SerializedName("388")
    private double wavelength388;
    @SerializedName("389")
    private double wavelength389;
    /**
     * "390" is the 11th value, index 10. Gson finds this member only through the annotation
     * string, so renaming the Java field leaves the JSON format unchanged. Editing the quoted text
     * instead changes which JSON member fills this field and which name it is written under.
     */
    @SerializedName("390")
    private double wavelength390;
    @SerializedName("391")
    private double wavelength391;
    @SerializedName("392")
    private double wavelength392;
    @SerializedName("393")
    private double wavelength393;
    @SerializedName("394")
    private double wavelength394;
    @SerializedName("395")
    private double wavelength395;
    @SerializedName("396")
    private double wavelength396;
    @SerializedName("397")
    private double wavelength397;
    @SerializedName("398")
    private double wavelength398;
    @SerializedName("399")
    private double wavelength399;
    /**
     * "400" is the 21st value, index 20. Every annotation string in the class must be distinct. If
     * two fields declared the same name, Gson would throw an IllegalArgumentException when it
     * builds the adapter for this type, so every parse and every write of the class would fail,
     * not just the one field.
     */
    @SerializedName("400")
    private double wavelength400;
    @SerializedName("401")
    private double wavelength401;
    @SerializedName("402")
    private double wavelength402;
    @SerializedName("403")
    private double wavelength403;
    @SerializedName("404")
    private double wavelength404;
    @SerializedName("405")
    private double wavelength405;
    @SerializedName("406")
    private double wavelength406;
    @SerializedName("407")
    private double wavelength407;
    @SerializedName("408")
    private double wavelength408;
    @SerializedName("409")
    private double wavelength409;
    /**
     * "410" sits at index 30. The field is a primitive double and cannot hold null. For a JSON
     * null on a primitive field, Gson's reflective adapter skips the assignment, so on a freshly
     * created instance this value reads back as 0.0.
     */
    @SerializedName("410")
    private double wavelength410;
    @SerializedName("411")
    private double wavelength411;
    @SerializedName("412")
    private double wavelength412;
    @SerializedName("413")
    private double wavelength413;
    @SerializedName("414")
    private double wavelength414;
    @SerializedName("415")
    private double wavelength415;
    @SerializedName("416")
    private double wavelength416;
    @SerializedName("417")
    private double wavelength417;
    @SerializedName("418")
    private double wavelength418;
    @SerializedName("419")
    private double wavelength419;
    /**
     * "420" sits at index 40. Gson's double reading also accepts a quoted number, so
     * {"420":"0.25"} stores 0.25 here. A non-numeric string such as "n/a" raises an exception that
     * aborts the whole object, not just this field.
     */
    @SerializedName("420")
    private double wavelength420;
    @SerializedName("421")
    private double wavelength421;
    @SerializedName("422")
    private double wavelength422;
    @SerializedName("423")
    private double wavelength423;
    @SerializedName("424")
    private double wavelength424;
    @SerializedName("425")
    private double wavelength425;
    @SerializedName("426")
    private double wavelength426;
    @SerializedName("427")
    private double wavelength427;
    @SerializedName("428")
    private double wavelength428;
    @SerializedName("429")
    private double wavelength429;
    /**
     * "430" sits at index 50. A JSON integer such as 3 is read into this double as 3.0, and
     * writing the bean back out produces 3.0. A round trip through Gson therefore keeps the number
     * but can change how it is spelled in the JSON text.
     */
    @SerializedName("430")
    private double wavelength430;
    @SerializedName("431")
    private double wavelength431;
    @SerializedName("432")
    private double wavelength432;
    @SerializedName("433")
    private double wavelength433;
    @SerializedName("434")
    private double wavelength434;
    @SerializedName("435")
    private double wavelength435;
    @SerializedName("436")
    private double wavelength436;
    @SerializedName("437")
    private double wavelength437;
    @SerializedName("438")
    private double wavelength438;
    @SerializedName("439")
    private double wavelength439;
    /**
     * "440" sits at index 60. Each double takes 8 bytes, so the 401 fields hold 401 × 8 = 3208
     * bytes of value data per instance. The object header and any alignment padding come on top of
     * that.
     */
    @SerializedName("440")
    private double wavelength440;
    @SerializedName("441")
    private double wavelength441;
    @SerializedName("442")
    private double wavelength442;
    @SerializedName("443")
    private double wavelength443;
    @SerializedName("444")
    private double wavelength444;
    @SerializedName("445")
    private double wavelength445;
    @SerializedName("446")
    private double wavelength446;
    @SerializedName("447")
    private double wavelength447;
    @SerializedName("448")
    private double wavelength448;
    @SerializedName("449")
    private double wavelength449;
    /**
     * "450" sits at index 70. Counting inclusively from the first key gives 450 − 380 + 1 = 71
     * values up to and including this one.
     */
    @SerializedName("450")
    private double wavelength450;
    @SerializedName("451")
    private double wavelength451;
    @SerializedName("452")
    private double wavelength452;
    @SerializedName("453")
    private double wavelength453;
    @SerializedName("454")
    private double wavelength454;
    @SerializedName("455")
    private double wavelength455;
    @SerializedName("456")
    private double wavelength456;
    @SerializedName("457")
    private double wavelength457;
    @SerializedName("458")
    private double wavelength458;
    @SerializedName("459")
    private double wavelength459;
    /**
     * "460" sits at index 80. Gson matches incoming members by name, not by position. A JSON
     * object that lists "460" before "380", or in any other order, fills the same fields as one in
     * ascending order.
     */
    @SerializedName("460")
    private double wavelength460;
    @SerializedName("461")
    private double wavelength461;
    @SerializedName("462")
    private double wavelength462;
    @SerializedName("463")
    private double wavelength463;
    @SerializedName("464")
    private double wavelength464;
    @SerializedName("465")
    private double wavelength465;
    @SerializedName("466")
    private double wavelength466;
    @SerializedName("467")
    private double wavelength467;
    @SerializedName("468")
    private double wavelength468;
    @SerializedName("469")
    private double wavelength469;
    /**
     * "470" sits at index 90. Fields are independent. Setting this one leaves "469" and "471"
     * untouched, and no value is derived from, smoothed with, or checked against its neighbours.
     */
    @SerializedName("470")
    private double wavelength470;
    @SerializedName("471")
    private double wavelength471;
    @SerializedName("472")
    private double wavelength472;
    @SerializedName("473")
    private double wavelength473;
    @SerializedName("474")
    private double wavelength474;
    @SerializedName("475")
    private double wavelength475;
    @SerializedName("476")
    private double wavelength476;
    @SerializedName("477")
    private double wavelength477;
    @SerializedName("478")
    private double wavelength478;
    @SerializedName("479")
    private double wavelength479;
    /**
     * "480" sits at index 100, exactly 100 key steps above the first field. Another 300 keys
     * follow up to "780".
     */
    @SerializedName("480")
    private double wavelength480;
    @SerializedName("481")
    private double wavelength481;
    @SerializedName("482")
    private double wavelength482;
    @SerializedName("483")
    private double wavelength483;
    @SerializedName("484")
    private double wavelength484;
    @SerializedName("485")
    private double wavelength485;
    @SerializedName("486")
    private double wavelength486;
    @SerializedName("487")
    private double wavelength487;
    @SerializedName("488")
    private double wavelength488;
    @SerializedName("489")
    private double wavelength489;
    /**
     * "490" sits at index 110. Neither Gson parsing nor the setters restrict the sign or size of a
     * value. A negative number in the JSON, such as -0.02, is stored and read back unchanged.
     */
    @SerializedName("490")
    private double wavelength490;
    @SerializedName("491")
    private double wavelength491;
    @SerializedName("492")
    private double wavelength492;
    @SerializedName("493")
    private double wavelength493;
    @SerializedName("494")
    private double wavelength494;
    @SerializedName("495")
    private double wavelength495;
    @SerializedName("496")
    private double wavelength496;
    @SerializedName("497")
    private double wavelength497;
    @SerializedName("498")
    private double wavelength498;
    @SerializedName("499")
    private double wavelength499;
    /**
     * "500" sits at index 120. It is the 121st value, with 780 − 500 = 280 keys above it.
     */
    @SerializedName("500")
    private double wavelength500;
    @SerializedName("501")
    private double wavelength501;
    @SerializedName("502")
    private double wavelength502;
    @SerializedName("503")
    private double wavelength503;
    @SerializedName("504")
    private double wavelength504;
    @SerializedName("505")
    private double wavelength505;
    @SerializedName("506")
    private double wavelength506;
    @SerializedName("507")
    private double wavelength507;
    @SerializedName("508")
    private double wavelength508;
    @SerializedName("509")
    private double wavelength509;
    @SerializedName("510")
    private double wavelength510;
    @SerializedName("511")
    private double wavelength511;
    @SerializedName("512")
    private double wavelength512;
    @SerializedName("513")
    private double wavelength513;
    @SerializedName("514")
    private double wavelength514;
    @SerializedName("515")
    private double wavelength515;
    @SerializedName("516")
    private double wavelength516;
    @SerializedName("517")
    private double wavelength517;
    @SerializedName("518")
    private double wavelength518;
    @SerializedName("519")
    private double wavelength519;
    /**
     * "520" sits at index 140. The field declaration, getter, setter and toString entry for each
     * key are written out separately. Changing one key means editing all four places by hand,
     * since nothing derives them from a shared range or loop.
     */
    @SerializedName("520")
    private double wavelength520;
    @SerializedName("521")
    private double wavelength521;
    @SerializedName("522")
    private double wavelength522;
    @SerializedName("523")
    private double wavelength523;
    @SerializedName("524")
    private double wavelength524;
    @SerializedName("525")
    private double wavelength525;
    @SerializedName("526")
    private double wavelength526;
    @SerializedName("527")
    private double wavelength527;
    @SerializedName("528")
    private double wavelength528;
    @SerializedName("529")
    private double wavelength529;
    @SerializedName("530")
    private double wavelength530;
    @SerializedName("531")
    private double wavelength531;
    @SerializedName("532")
    private double wavelength532;
    @SerializedName("533")
    private double wavelength533;
    @SerializedName("534")
    private double wavelength534;
    @SerializedName("535")
    private double wavelength535;
    @SerializedName("536")
    private double wavelength536;
    @SerializedName("537")
    private double wavelength537;
    @SerializedName("538")
    private double wavelength538;
    @SerializedName("539")
    private double wavelength539;
    /**
     * "540" sits at index 160. In toString this value appears as the 161st entry, labelled _$540.
     */
    @SerializedName("540")
    private double wavelength540;
    @SerializedName("541")
    private double wavelength541;
    @SerializedName("542")
    private double wavelength542;
    @SerializedName("543")
    private double wavelength543;
    @SerializedName("544")
    private double wavelength544;
    @SerializedName("545")
    private double wavelength545;
    @SerializedName("546")
    private double wavelength546;
    @SerializedName("547")
    private double wavelength547;
    @SerializedName("548")
    private double wavelength548;
    @SerializedName("549")
    private double wavelength549;
    /**
     * "550" sits at index 170. It is the 171st of 401 values, with 230 after it.
     */
    @SerializedName("550")
    private double wavelength550;
    @SerializedName("551")
    private double wavelength551;
    @SerializedName("552")
    private double wavelength552;
    @SerializedName("553")
    private double wavelength553;
    @SerializedName("554")
    private double wavelength554;
    @SerializedName("555")
    private double wavelength555;
    @SerializedName("556")
    private double wavelength556;
    @SerializedName("557")
    private double wavelength557;
    @SerializedName("558")
    private double wavelength558;
    @SerializedName("559")
    private double wavelength559;
    /**
     * "560" sits at index 180. An empty JSON object {} produces an instance whose 401 values, this
     * one included, are all 0.0. No error marks the difference from a spectrum that really is all
     * zeros.
     */
    @SerializedName("560")
    private double wavelength560;
    @SerializedName("561")
    private double wavelength561;
    @SerializedName("562")
    private double wavelength562;
    @SerializedName("563")
    private double wavelength563;
    @SerializedName("564")
    private double wavelength564;
    @SerializedName("565")
    private double wavelength565;
    @SerializedName("566")
    private double wavelength566;
    @SerializedName("567")
    private double wavelength567;
    @SerializedName("568")
    private double wavelength568;
    @SerializedName("569")
    private double wavelength569;
    @SerializedName("570")
    private double wavelength570;
    @SerializedName("571")
    private double wavelength571;
    @SerializedName("572")
    private double wavelength572;
    @SerializedName("573")
    private double wavelength573;
    @SerializedName("574")
    private double wavelength574;
    @SerializedName("575")
    private double wavelength575;
    @SerializedName("576")
    private double wavelength576;
    @SerializedName("577")
    private double wavelength577;
    @SerializedName("578")
    private double wavelength578;
    @SerializedName("579")
    private double wavelength579;
    /**
     * "580" is the middle field, at index 200. There are 200 keys before it and 200 after, and 200
     * + 1 + 200 = 401.
     */
    @SerializedName("580")
    private double wavelength580;
    @SerializedName("581")
    private double wavelength581;
    @SerializedName("582")
    private double wavelength582;
    @SerializedName("583")
    private double wavelength583;
    @SerializedName("584")
    private double wavelength584;
    @SerializedName("585")
    private double wavelength585;
    @SerializedName("586")
    private double wavelength586;
    @SerializedName("587")
    private double wavelength587;
    @SerializedName("588")
    private double wavelength588;
    @SerializedName("589")
    private double wavelength589;
    @SerializedName("590")
    private double wavelength590;
    @SerializedName("591")
    private double wavelength591;
    @SerializedName("592")
    private double wavelength592;
    @SerializedName("593")
    private double wavelength593;
    @SerializedName("594")
    private double wavelength594;
    @SerializedName("595")
    private double wavelength595;
    @SerializedName("596")
    private double wavelength596;
    @SerializedName("597")
    private double wavelength597;
    @SerializedName("598")
    private double wavelength598;
    @SerializedName("599")
    private double wavelength599;
    /**
     * "600" sits at index 220, with 180 keys above it. When Gson writes the bean, this value goes
     * out under the member name "600", never under the Java field name.
     */
    @SerializedName("600")
    private double wavelength600;
    @SerializedName("601")
    private double wavelength601;
    @SerializedName("602")
    private double wavelength602;
    @SerializedName("603")
    private double wavelength603;
    @SerializedName("604")
    private double wavelength604;
    @SerializedName("605")
    private double wavelength605;
    @SerializedName("606")
    private double wavelength606;
    @SerializedName("607")
    private double wavelength607;
    @SerializedName("608")
    private double wavelength608;
    @SerializedName("609")
    private double wavelength609;
    @SerializedName("610")
    private double wavelength610;
    @SerializedName("611")
    private double wavelength611;
    @SerializedName("612")
    private double wavelength612;
    @SerializedName("613")
    private double wavelength613;
    @SerializedName("614")
    private double wavelength614;
    @SerializedName("615")
    private double wavelength615;
    @SerializedName("616")
    private double wavelength616;
    @SerializedName("617")
    private double wavelength617;
    @SerializedName("618")
    private double wavelength618;
    @SerializedName("619")
    private double wavelength619;
    /**
     * "620" sits at index 240. It is the 241st value, and 160 keys remain above it.
     */
    @SerializedName("620")
    private double wavelength620;
    @SerializedName("621")
    private double wavelength621;
    @SerializedName("622")
    private double wavelength622;
    @SerializedName("623")
    private double wavelength623;
    @SerializedName("624")
    private double wavelength624;
    @SerializedName("625")
    private double wavelength625;
    @SerializedName("626")
    private double wavelength626;
    @SerializedName("627")
    private double wavelength627;
    @SerializedName("628")
    private double wavelength628;
    @SerializedName("629")
    private double wavelength629;
    @SerializedName("630")
    private double wavelength630;
    @SerializedName("631")
    private double wavelength631;
    @SerializedName("632")
    private double wavelength632;
    @SerializedName("633")
    private double wavelength633;
    @SerializedName("634")
    private double wavelength634;
    @SerializedName("635")
    private double wavelength635;
    @SerializedName("636")
    private double wavelength636;
    @SerializedName("637")
    private double wavelength637;
    @SerializedName("638")
    private double wavelength638;
    @SerializedName("639")
    private double wavelength639;
    /**
     * "640" sits at index 260, the 261st value. In toString it appears labelled _$640.
     */
    @SerializedName("640")
    private double wavelength640;
    @SerializedName("641")
    private double wavelength641;
    @SerializedName("642")
    private double wavelength642;
    @SerializedName("643")
    private double wavelength643;
    @SerializedName("644")
    private double wavelength644;
    @SerializedName("645")
    private double wavelength645;
    @SerializedName("646")
    private double wavelength646;
    @SerializedName("647")
    private double wavelength647;
    @SerializedName("648")
    private double wavelength648;
    @SerializedName("649")
    private double wavelength649;
    /**
     * "650" sits at index 270. Index and key always differ by exactly 380, so 270 + 380 = 650.
     */
    @SerializedName("650")
    private double wavelength650;
    @SerializedName("651")
    private double wavelength651;
    @SerializedName("652")
    private double wavelength652;
    @SerializedName("653")
    private double wavelength653;
    @SerializedName("654")
    private double wavelength654;
    @SerializedName("655")
    private double wavelength655;
    @SerializedName("656")
    private double wavelength656;
    @SerializedName("657")
    private double wavelength657;
    @SerializedName("658")
    private double wavelength658;
    @SerializedName("659")
    private double wavelength659;
    @SerializedName("660")
    private double wavelength660;
    @SerializedName("661")
    private double wavelength661;
    @SerializedName("662")
    private double wavelength662;
    @SerializedName("663")
    private double wavelength663;
    @SerializedName("664")
    private double wavelength664;
    @SerializedName("665")
    private double wavelength665;
    @SerializedName("666")
    private double wavelength666;
    @SerializedName("667")
    private double wavelength667;
    @SerializedName("668")
    private double wavelength668;
    @SerializedName("669")
    private double wavelength669;
    /**
     * "670" sits at index 290. There are 110 keys above it, ending at "780".
     */
    @SerializedName("670")
    private double wavelength670;
    @SerializedName("671")
    private double wavelength671;
    @SerializedName("672")
    private double wavelength672;
    @SerializedName("673")
    private double wavelength673;
    @SerializedName("674")
    private double wavelength674;
    @SerializedName("675")
    private double wavelength675;
    @SerializedName("676")
    private double wavelength676;
    @SerializedName("677")
    private double wavelength677;
    @SerializedName("678")
    private double wavelength678;
    @SerializedName("679")
    private double wavelength679;
    @SerializedName("680")
    private double wavelength680;
    @SerializedName("681")
    private double wavelength681;
    @SerializedName("682")
    private double wavelength682;
    @SerializedName("683")
    private double wavelength683;
    @SerializedName("684")
    private double wavelength684;
    @SerializedName("685")
    private double wavelength685;
    @SerializedName("686")
    private double wavelength686;
    @SerializedName("687")
    private double wavelength687;
    @SerializedName("688")
    private double wavelength688;
    @SerializedName("689")
    private double wavelength689;
    @SerializedName("690")
    private double wavelength690;
    @SerializedName("691")
    private double wavelength691;
    @SerializedName("692")
    private double wavelength692;
    @SerializedName("693")
    private double wavelength693;
    @SerializedName("694")
    private double wavelength694;
    @SerializedName("695")
    private double wavelength695;
    @SerializedName("696")
    private double wavelength696;
    @SerializedName("697")
    private double wavelength697;
    @SerializedName("698")
    private double wavelength698;
    @SerializedName("699")
    private double wavelength699;
    /**
     * "700" sits at index 320. Only 80 keys remain above it: 780 − 700 = 80.
     */
    @SerializedName("700")
    private double wavelength700;
    @SerializedName("701")
    private double wavelength701;
    @SerializedName("702")
    private double wavelength702;
    @SerializedName("703")
    private double wavelength703;
    @SerializedName("704")
    private double wavelength704;
    @SerializedName("705")
    private double wavelength705;
    @SerializedName("706")
    private double wavelength706;
    @SerializedName("707")
    private double wavelength707;
    @SerializedName("708")
    private double wavelength708;
    @SerializedName("709")
    private double wavelength709;
    @SerializedName("710")
    private double wavelength710;
    @SerializedName("711")
    private double wavelength711;
    @SerializedName("712")
    private double wavelength712;
    @SerializedName("713")
    private double wavelength713;
    @SerializedName("714")
    private double wavelength714;
    @SerializedName("715")
    private double wavelength715;
    @SerializedName("716")
    private double wavelength716;
    @SerializedName("717")
    private double wavelength717;
    @SerializedName("718")
    private double wavelength718;
    @SerializedName("719")
    private double wavelength719;
    /**
     * "720" sits at index 340. It is the 341st of the 401 values.
     */
    @SerializedName("720")
    private double wavelength720;
    @SerializedName("721")
    private double wavelength721;
    @SerializedName("722")
    private double wavelength722;
    @SerializedName("723")
    private double wavelength723;
    @SerializedName("724")
    private double wavelength724;
    @SerializedName("725")
    private double wavelength725;
    @SerializedName("726")
    private double wavelength726;
    @SerializedName("727")
    private double wavelength727;
    @SerializedName("728")
    private double wavelength728;
    @SerializedName("729")
    private double wavelength729;
    @SerializedName("730")
    private double wavelength730;
    @SerializedName("731")
    private double wavelength731;
    @SerializedName("732")
    private double wavelength732;
    @SerializedName("733")
    private double wavelength733;
    @SerializedName("734")
    private double wavelength734;
    @SerializedName("735")
    private double wavelength735;
    @SerializedName("736")
    private double wavelength736;
    @SerializedName("737")
    private double wavelength737;
    @SerializedName("738")
    private double wavelength738;
    @SerializedName("739")
    private double wavelength739;
    /**
     * "740" sits at index 360. Forty keys remain above it.
     */
    @SerializedName("740")
    private double wavelength740;
    @SerializedName("741")
    private double wavelength741;
    @SerializedName("742")
    private double wavelength742;
    @SerializedName("743")
    private double wavelength743;
    @SerializedName("744")
    private double wavelength744;
    @SerializedName("745")
    private double wavelength745;
    @SerializedName("746")
    private double wavelength746;
    @SerializedName("747")
    private double wavelength747;
    @SerializedName("748")
    private double wavelength748;
    @SerializedName("749")
    private double wavelength749;
    /**
     * "750" sits at index 370. This is 31 entries before the closing brace in toString: it is the
     * 371st of 401 entries.
     */
    @SerializedName("750")
    private double wavelength750;
    @SerializedName("751")
    private double wavelength751;
    @SerializedName("752")
    private double wavelength752;
    @SerializedName("753")
    private double wavelength753;
    @SerializedName("754")
    private double wavelength754;
    @SerializedName("755")
    private double wavelength755;
    @SerializedName("756")
    private double wavelength756;
    @SerializedName("757")
    private double wavelength757;
    @SerializedName("758")
    private double wavelength758;
    @SerializedName("759")
    private double wavelength759;
    /**
     * "760" sits at index 380. That index equals the first key, which makes off-by-one slips easy
     * to miss. Key 760 maps to index 380, and index 380 maps back to key 380 + 380 = 760.
     */
    @SerializedName("760")
    private double wavelength760;
    @SerializedName("761")
    private double wavelength761;
    @SerializedName("762")
    private double wavelength762;
    @SerializedName("763")
    private double wavelength763;
    @SerializedName("764")
    private double wavelength764;
    @SerializedName("765")
    private double wavelength765;
    @SerializedName("766")
    private double wavelength766;
    @SerializedName("767")
    private double wavelength767;
    @SerializedName("768")
    private double wavelength768;
    @SerializedName("769")
    private double wavelength769;
    /**
     * "770" sits at index 390. Ten keys remain above it.
     */
    @SerializedName("770")
    private double wavelength770;
    @SerializedName("771")
    private double wavelength771;
    @SerializedName("772")
    private double wavelength772;
    @SerializedName("773")
    private double wavelength773;
    @SerializedName("774")
    private double wavelength774;
    @SerializedName("775")
    private double wavelength775;
    @SerializedName("776")
    private double wavelength776;
    @SerializedName("777")
    private double wavelength777;
    @SerializedName("778")
    private double wavelength778;
    /**
     * "779" sits at index 399, the second-to-last value. Only "780" follows it.
     */
    @SerializedName("779")
    private double wavelength779;
    /**
     * "780" is the last value, at index 400, so the range is inclusive at both ends: 780 − 380 + 1
     * = 401 fields. A key beyond it would need its own field, annotation, getter, setter and
     * toString entry, because none of these are generated from the range.
     */
    @SerializedName("780")
    private double wavelength780;

    /**
     * Returns the stored double directly. If the field was neither set nor present in parsed JSON,
     * the result is 0.0, which cannot be told apart from a stored zero. The return is a primitive
     * copy, so the caller cannot change the field through it.
     */
    public double getWavelength380() {
        return wavelength380;
    }

    /**
     * Stores the argument exactly as given. Gson fills fields by reflection and does not call
     * setters, so any check or conversion added here would not apply to values that come from
     * parsed JSON.
     */
    public void setWavelength380(double wavelength380) {
        this.wavelength380 = wavelength380;
    }

    public double getWavelength381() {
        return wavelength381;
    }

    public void setWavelength381(double wavelength381) {
        this.wavelength381 = wavelength381;
    }

    public double getWavelength382() {
        return wavelength382;
    }

    public void setWavelength382(double wavelength382) {
        this.wavelength382 = wavelength382;
    }

    public double getWavelength383() {
        return wavelength383;
    }

    public void setWavelength383(double wavelength383) {
        this.wavelength383 = wavelength383;
    }

    public double getWavelength384() {
        return wavelength384;
    }

    public void setWavelength384(double wavelength384) {
        this.wavelength384 = wavelength384;
    }

    public double getWavelength385() {
        return wavelength385;
    }

    public void setWavelength385(double wavelength385) {
        this.wavelength385 = wavelength385;
    }

    public double getWavelength386() {
        return wavelength386;
    }

    public void setWavelength386(double wavelength386) {
        this.wavelength386 = wavelength386;
    }

    public double getWavelength387() {
        return wavelength387;
    }

    public void setWavelength387(double wavelength387) {
        this.wavelength387 = wavelength387;
    }

    public double getWavelength388() {
        return wavelength388;
    }

    public void setWavelength388(double wavelength388) {
        this.wavelength388 = wavelength388;
    }

    public double getWavelength389() {
        return wavelength389;
    }

    public void setWavelength389(double wavelength389) {
        this.wavelength389 = wavelength389;
    }

    public double getWavelength390() {
        return wavelength390;
    }

    public void setWavelength390(double wavelength390) {
        this.wavelength390 = wavelength390;
    }

    public double getWavelength391() {
        return wavelength391;
    }

    public void setWavelength391(double wavelength391) {
        this.wavelength391 = wavelength391;
    }

    public double getWavelength392() {
        return wavelength392;
    }

    public void setWavelength392(double wavelength392) {
        this.wavelength392 = wavelength392;
    }

    public double getWavelength393() {
        return wavelength393;
    }

    public void setWavelength393(double wavelength393) {
        this.wavelength393 = wavelength393;
    }

    public double getWavelength394() {
        return wavelength394;
    }

    public void setWavelength394(double wavelength394) {
        this.wavelength394 = wavelength394;
    }

    public double getWavelength395() {
        return wavelength395;
    }

    public void setWavelength395(double wavelength395) {
        this.wavelength395 = wavelength395;
    }

    public double getWavelength396() {
        return wavelength396;
    }

    public void setWavelength396(double wavelength396) {
        this.wavelength396 = wavelength396;
    }

    public double getWavelength397() {
        return wavelength397;
    }

    public void setWavelength397(double wavelength397) {
        this.wavelength397 = wavelength397;
    }

    public double getWavelength398() {
        return wavelength398;
    }

    public void setWavelength398(double wavelength398) {
        this.wavelength398 = wavelength398;
    }

    public double getWavelength399() {
        return wavelength399;
    }

    public void setWavelength399(double wavelength399) {
        this.wavelength399 = wavelength399;
    }

    /**
     * Reads index 20. The key is fixed in the method name, so a caller holding a computed key such
     * as 400 has to choose among 401 separate getters. The class offers no accessor that takes the
     * key as a number.
     */
    public double getWavelength400() {
        return wavelength400;
    }

    /**
     * Accepts any double, including NaN and infinity. If such a value is stored, Gson's default
     * configuration refuses to write the bean and throws an IllegalArgumentException, unless
     * special floating-point values are enabled on the GsonBuilder.
     */
    public void setWavelength400(double wavelength400) {
        this.wavelength400 = wavelength400;
    }

    public double getWavelength401() {
        return wavelength401;
    }

    public void setWavelength401(double wavelength401) {
        this.wavelength401 = wavelength401;
    }

    public double getWavelength402() {
        return wavelength402;
    }

    public void setWavelength402(double wavelength402) {
        this.wavelength402 = wavelength402;
    }

    public double getWavelength403() {
        return wavelength403;
    }

    public void setWavelength403(double wavelength403) {
        this.wavelength403 = wavelength403;
    }

    public double getWavelength404() {
        return wavelength404;
    }

    public void setWavelength404(double wavelength404) {
        this.wavelength404 = wavelength404;
    }

    public double getWavelength405() {
        return wavelength405;
    }

    public void setWavelength405(double wavelength405) {
        this.wavelength405 = wavelength405;
    }

    public double getWavelength406() {
        return wavelength406;
    }

    public void setWavelength406(double wavelength406) {
        this.wavelength406 = wavelength406;
    }

    public double getWavelength407() {
        return wavelength407;
    }

    public void setWavelength407(double wavelength407) {
        this.wavelength407 = wavelength407;
    }

    public double getWavelength408() {
        return wavelength408;
    }

    public void setWavelength408(double wavelength408) {
        this.wavelength408 = wavelength408;
    }

    public double getWavelength409() {
        return wavelength409;
    }

    public void setWavelength409(double wavelength409) {
        this.wavelength409 = wavelength409;
    }

    /**
     * Reads index 30. As with every getter here, repeated calls return the same value until a
     * setter or a new parse changes it.
     */
    public double getWavelength410() {
        return wavelength410;
    }

    public void setWavelength410(double wavelength410) {
        this.wavelength410 = wavelength410;
    }

    public double getWavelength411() {
        return wavelength411;
    }

    public void setWavelength411(double wavelength411) {
        this.wavelength411 = wavelength411;
    }

    public double getWavelength412() {
        return wavelength412;
    }

    public void setWavelength412(double wavelength412) {
        this.wavelength412 = wavelength412;
    }

    public double getWavelength413() {
        return wavelength413;
    }

    public void setWavelength413(double wavelength413) {
        this.wavelength413 = wavelength413;
    }

    public double getWavelength414() {
        return wavelength414;
    }

    public void setWavelength414(double wavelength414) {
        this.wavelength414 = wavelength414;
    }

    public double getWavelength415() {
        return wavelength415;
    }

    public void setWavelength415(double wavelength415) {
        this.wavelength415 = wavelength415;
    }

    public double getWavelength416() {
        return wavelength416;
    }

    public void setWavelength416(double wavelength416) {
        this.wavelength416 = wavelength416;
    }

    public double getWavelength417() {
        return wavelength417;
    }

    public void setWavelength417(double wavelength417) {
        this.wavelength417 = wavelength417;
    }

    public double getWavelength418() {
        return wavelength418;
    }

    public void setWavelength418(double wavelength418) {
        this.wavelength418 = wavelength418;
    }

    public double getWavelength419() {
        return wavelength419;
    }

    public void setWavelength419(double wavelength419) {
        this.wavelength419 = wavelength419;
    }

    /**
     * Reads index 40. If the JSON member held a quoted number, this returns the parsed double, not
     * the string. For example, "0.25" reads back as 0.25.
     */
    public double getWavelength420() {
        return wavelength420;
    }

    public void setWavelength420(double wavelength420) {
        this.wavelength420 = wavelength420;
    }

    public double getWavelength421() {
        return wavelength421;
    }

    public void setWavelength421(double wavelength421) {
        this.wavelength421 = wavelength421;
    }

    public double getWavelength422() {
        return wavelength422;
    }

    public void setWavelength422(double wavelength422) {
        this.wavelength422 = wavelength422;
    }

    public double getWavelength423() {
        return wavelength423;
    }

    public void setWavelength423(double wavelength423) {
        this.wavelength423 = wavelength423;
    }

    public double getWavelength424() {
        return wavelength424;
    }

    public void setWavelength424(double wavelength424) {
        this.wavelength424 = wavelength424;
    }

    public double getWavelength425() {
        return wavelength425;
    }

    public void setWavelength425(double wavelength425) {
        this.wavelength425 = wavelength425;
    }

    public double getWavelength426() {
        return wavelength426;
    }

    public void setWavelength426(double wavelength426) {
        this.wavelength426 = wavelength426;
    }

    public double getWavelength427() {
        return wavelength427;
    }

    public void setWavelength427(double wavelength427) {
        this.wavelength427 = wavelength427;
    }

    public double getWavelength428() {
        return wavelength428;
    }

    public void setWavelength428(double wavelength428) {
        this.wavelength428 = wavelength428;
    }

    public double getWavelength429() {
        return wavelength429;
    }

    public void setWavelength429(double wavelength429) {
        this.wavelength429 = wavelength429;
    }

    public double getWavelength430() {
        return wavelength430;
    }

    public void setWavelength430(double wavelength430) {
        this.wavelength430 = wavelength430;
    }

    public double getWavelength431() {
        return wavelength431;
    }

    public void setWavelength431(double wavelength431) {
        this.wavelength431 = wavelength431;
    }

    public double getWavelength432() {
        return wavelength432;
    }

    public void setWavelength432(double wavelength432) {
        this.wavelength432 = wavelength432;
    }

    public double getWavelength433() {
        return wavelength433;
    }

    public void setWavelength433(double wavelength433) {
        this.wavelength433 = wavelength433;
    }

    public double getWavelength434() {
        return wavelength434;
    }

    public void setWavelength434(double wavelength434) {
        this.wavelength434 = wavelength434;
    }

    public double getWavelength435() {
        return wavelength435;
    }

    public void setWavelength435(double wavelength435) {
        this.wavelength435 = wavelength435;
    }

    public double getWavelength436() {
        return wavelength436;
    }

    public void setWavelength436(double wavelength436) {
        this.wavelength436 = wavelength436;
    }

    public double getWavelength437() {
        return wavelength437;
    }

    public void setWavelength437(double wavelength437) {
        this.wavelength437 = wavelength437;
    }

    public double getWavelength438() {
        return wavelength438;
    }

    public void setWavelength438(double wavelength438) {
        this.wavelength438 = wavelength438;
    }

    public double getWavelength439() {
        return wavelength439;
    }

    public void setWavelength439(double wavelength439) {
        this.wavelength439 = wavelength439;
    }

    /**
     * Reads index 60. The field is a plain, non-volatile double with no synchronization. A value
     * written on another thread without a happens-before edge, such as a lock or a volatile write,
     * may not be visible here.
     */
    public double getWavelength440() {
        return wavelength440;
    }

    public void setWavelength440(double wavelength440) {
        this.wavelength440 = wavelength440;
    }

    public double getWavelength441() {
        return wavelength441;
    }

    public void setWavelength441(double wavelength441) {
        this.wavelength441 = wavelength441;
    }

    public double getWavelength442() {
        return wavelength442;
    }

    public void setWavelength442(double wavelength442) {
        this.wavelength442 = wavelength442;
    }

    public double getWavelength443() {
        return wavelength443;
    }

    public void setWavelength443(double wavelength443) {
        this.wavelength443 = wavelength443;
    }

    public double getWavelength444() {
        return wavelength444;
    }

    public void setWavelength444(double wavelength444) {
        this.wavelength444 = wavelength444;
    }

    public double getWavelength445() {
        return wavelength445;
    }

    public void setWavelength445(double wavelength445) {
        this.wavelength445 = wavelength445;
    }

    public double getWavelength446() {
        return wavelength446;
    }

    public void setWavelength446(double wavelength446) {
        this.wavelength446 = wavelength446;
    }

    public double getWavelength447() {
        return wavelength447;
    }

    public void setWavelength447(double wavelength447) {
        this.wavelength447 = wavelength447;
    }

    public double getWavelength448() {
        return wavelength448;
    }

    public void setWavelength448(double wavelength448) {
        this.wavelength448 = wavelength448;
    }

    public double getWavelength449() {
        return wavelength449;
    }

    public void setWavelength449(double wavelength449) {
        this.wavelength449 = wavelength449;
    }

    /**
     * Reads index 70. A parsed JSON null leaves the field at its default, so on a fresh instance
     * this returns 0.0 for an explicit null just as for a missing key.
     */
    public double getWavelength450() {
        return wavelength450;
    }

    public void setWavelength450(double wavelength450) {
        this.wavelength450 = wavelength450;
    }

    public double getWavelength451() {
        return wavelength451;
    }

    public void setWavelength451(double wavelength451) {
        this.wavelength451 = wavelength451;
    }

    public double getWavelength452() {
        return wavelength452;
    }

    public void setWavelength452(double wavelength452) {
        this.wavelength452 = wavelength452;
    }

    public double getWavelength453() {
        return wavelength453;
    }

    public void setWavelength453(double wavelength453) {
        this.wavelength453 = wavelength453;
    }

    public double getWavelength454() {
        return wavelength454;
    }

    public void setWavelength454(double wavelength454) {
        this.wavelength454 = wavelength454;
    }

    public double getWavelength455() {
        return wavelength455;
    }

    public void setWavelength455(double wavelength455) {
        this.wavelength455 = wavelength455;
    }

    public double getWavelength456() {
        return wavelength456;
    }

    public void setWavelength456(double wavelength456) {
        this.wavelength456 = wavelength456;
    }

    public double getWavelength457() {
        return wavelength457;
    }

    public void setWavelength457(double wavelength457) {
        this.wavelength457 = wavelength457;
    }

    public double getWavelength458() {
        return wavelength458;
    }

    public void setWavelength458(double wavelength458) {
        this.wavelength458 = wavelength458;
    }

    public double getWavelength459() {
        return wavelength459;
    }

    public void setWavelength459(double wavelength459) {
        this.wavelength459 = wavelength459;
    }

    public double getWavelength460() {
        return wavelength460;
    }

    public void setWavelength460(double wavelength460) {
        this.wavelength460 = wavelength460;
    }

    public double getWavelength461() {
        return wavelength461;
    }

    public void setWavelength461(double wavelength461) {
        this.wavelength461 = wavelength461;
    }

    public double getWavelength462() {
        return wavelength462;
    }

    public void setWavelength462(double wavelength462) {
        this.wavelength462 = wavelength462;
    }

    public double getWavelength463() {
        return wavelength463;
    }

    public void setWavelength463(double wavelength463) {
        this.wavelength463 = wavelength463;
    }

    public double getWavelength464() {
        return wavelength464;
    }

    public void setWavelength464(double wavelength464) {
        this.wavelength464 = wavelength464;
    }

    public double getWavelength465() {
        return wavelength465;
    }

    public void setWavelength465(double wavelength465) {
        this.wavelength465 = wavelength465;
    }

    public double getWavelength466() {
        return wavelength466;
    }

    public void setWavelength466(double wavelength466) {
        this.wavelength466 = wavelength466;
    }

    public double getWavelength467() {
        return wavelength467;
    }

    public void setWavelength467(double wavelength467) {
        this.wavelength467 = wavelength467;
    }

    public double getWavelength468() {
        return wavelength468;
    }

    public void setWavelength468(double wavelength468) {
        this.wavelength468 = wavelength468;
    }

    public double getWavelength469() {
        return wavelength469;
    }

    public void setWavelength469(double wavelength469) {
        this.wavelength469 = wavelength469;
    }

    public double getWavelength470() {
        return wavelength470;
    }

    public void setWavelength470(double wavelength470) {
        this.wavelength470 = wavelength470;
    }

    public double getWavelength471() {
        return wavelength471;
    }

    public void setWavelength471(double wavelength471) {
        this.wavelength471 = wavelength471;
    }

    public double getWavelength472() {
        return wavelength472;
    }

    public void setWavelength472(double wavelength472) {
        this.wavelength472 = wavelength472;
    }

    public double getWavelength473() {
        return wavelength473;
    }

    public void setWavelength473(double wavelength473) {
        this.wavelength473 = wavelength473;
    }

    public double getWavelength474() {
        return wavelength474;
    }

    public void setWavelength474(double wavelength474) {
        this.wavelength474 = wavelength474;
    }

    public double getWavelength475() {
        return wavelength475;
    }

    public void setWavelength475(double wavelength475) {
        this.wavelength475 = wavelength475;
    }

    public double getWavelength476() {
        return wavelength476;
    }

    public void setWavelength476(double wavelength476) {
        this.wavelength476 = wavelength476;
    }

    public double getWavelength477() {
        return wavelength477;
    }

    public void setWavelength477(double wavelength477) {
        this.wavelength477 = wavelength477;
    }

    public double getWavelength478() {
        return wavelength478;
    }

    public void setWavelength478(double wavelength478) {
        this.wavelength478 = wavelength478;
    }

    public double getWavelength479() {
        return wavelength479;
    }

    public void setWavelength479(double wavelength479) {
        this.wavelength479 = wavelength479;
    }

    /**
     * Reads index 100. Under the Java memory model, a non-volatile double may be written in two
     * halves. A concurrent read that races with setWavelength480 could therefore observe a value
     * made from parts of the old and new bits.
     */
    public double getWavelength480() {
        return wavelength480;
    }

    public void setWavelength480(double wavelength480) {
        this.wavelength480 = wavelength480;
    }

    public double getWavelength481() {
        return wavelength481;
    }

    public void setWavelength481(double wavelength481) {
        this.wavelength481 = wavelength481;
    }

    public double getWavelength482() {
        return wavelength482;
    }

    public void setWavelength482(double wavelength482) {
        this.wavelength482 = wavelength482;
    }

    public double getWavelength483() {
        return wavelength483;
    }

    public void setWavelength483(double wavelength483) {
        this.wavelength483 = wavelength483;
    }

    public double getWavelength484() {
        return wavelength484;
    }

    public void setWavelength484(double wavelength484) {
        this.wavelength484 = wavelength484;
    }

    public double getWavelength485() {
        return wavelength485;
    }

    public void setWavelength485(double wavelength485) {
        this.wavelength485 = wavelength485;
    }

    public double getWavelength486() {
        return wavelength486;
    }

    public void setWavelength486(double wavelength486) {
        this.wavelength486 = wavelength486;
    }

    public double getWavelength487() {
        return wavelength487;
    }

    public void setWavelength487(double wavelength487) {
        this.wavelength487 = wavelength487;
    }

    public double getWavelength488() {
        return wavelength488;
    }

    public void setWavelength488(double wavelength488) {
        this.wavelength488 = wavelength488;
    }

    public double getWavelength489() {
        return wavelength489;
    }

    public void setWavelength489(double wavelength489) {
        this.wavelength489 = wavelength489;
    }

    public double getWavelength490() {
        return wavelength490;
    }

    public void setWavelength490(double wavelength490) {
        this.wavelength490 = wavelength490;
    }

    public double getWavelength491() {
        return wavelength491;
    }

    public void setWavelength491(double wavelength491) {
        this.wavelength491 = wavelength491;
    }

    public double getWavelength492() {
        return wavelength492;
    }

    public void setWavelength492(double wavelength492) {
        this.wavelength492 = wavelength492;
    }

    public double getWavelength493() {
        return wavelength493;
    }

    public void setWavelength493(double wavelength493) {
        this.wavelength493 = wavelength493;
    }

    public double getWavelength494() {
        return wavelength494;
    }

    public void setWavelength494(double wavelength494) {
        this.wavelength494 = wavelength494;
    }

    public double getWavelength495() {
        return wavelength495;
    }

    public void setWavelength495(double wavelength495) {
        this.wavelength495 = wavelength495;
    }

    public double getWavelength496() {
        return wavelength496;
    }

    public void setWavelength496(double wavelength496) {
        this.wavelength496 = wavelength496;
    }

    public double getWavelength497() {
        return wavelength497;
    }

    public void setWavelength497(double wavelength497) {
        this.wavelength497 = wavelength497;
    }

    public double getWavelength498() {
        return wavelength498;
    }

    public void setWavelength498(double wavelength498) {
        this.wavelength498 = wavelength498;
    }

    public double getWavelength499() {
        return wavelength499;
    }

    public void setWavelength499(double wavelength499) {
        this.wavelength499 = wavelength499;
    }

    /**
     * Reads index 120. For example, after parsing {"500": 1.5} this returns 1.5, while every
     * getter for a key absent from that JSON returns 0.0.
     */
    public double getWavelength500() {
        return wavelength500;
    }

    /**
     * Overwrites only index 120. Calling it with 1.5 changes the "500" member in the next Gson
     * output and the _$500 entry in toString, and nothing else.
     */
    public void setWavelength500(double wavelength500) {
        this.wavelength500 = wavelength500;
    }

    public double getWavelength501() {
        return wavelength501;
    }

    public void setWavelength501(double wavelength501) {
        this.wavelength501 = wavelength501;
    }

    public double getWavelength502() {
        return wavelength502;
    }

    public void setWavelength502(double wavelength502) {
        this.wavelength502 = wavelength502;
    }

    public double getWavelength503() {
        return wavelength503;
    }

    public void setWavelength503(double wavelength503) {
        this.wavelength503 = wavelength503;
    }

    public double getWavelength504() {
        return wavelength504;
    }

    public void setWavelength504(double wavelength504) {
        this.wavelength504 = wavelength504;
    }

    public double getWavelength505() {
        return wavelength505;
    }

    public void setWavelength505(double wavelength505) {
        this.wavelength505 = wavelength505;
    }

    public double getWavelength506() {
        return wavelength506;
    }

    public void setWavelength506(double wavelength506) {
        this.wavelength506 = wavelength506;
    }

    public double getWavelength507() {
        return wavelength507;
    }

    public void setWavelength507(double wavelength507) {
        this.wavelength507 = wavelength507;
    }

    public double getWavelength508() {
        return wavelength508;
    }

    public void setWavelength508(double wavelength508) {
        this.wavelength508 = wavelength508;
    }

    public double getWavelength509() {
        return wavelength509;
    }

    public void setWavelength509(double wavelength509) {
        this.wavelength509 = wavelength509;
    }

    public double getWavelength510() {
        return wavelength510;
    }

    public void setWavelength510(double wavelength510) {
        this.wavelength510 = wavelength510;
    }

    public double getWavelength511() {
        return wavelength511;
    }

    public void setWavelength511(double wavelength511) {
        this.wavelength511 = wavelength511;
    }

    public double getWavelength512() {
        return wavelength512;
    }

    public void setWavelength512(double wavelength512) {
        this.wavelength512 = wavelength512;
    }

    public double getWavelength513() {
        return wavelength513;
    }

    public void setWavelength513(double wavelength513) {
        this.wavelength513 = wavelength513;
    }

    public double getWavelength514() {
        return wavelength514;
    }

    public void setWavelength514(double wavelength514) {
        this.wavelength514 = wavelength514;
    }

    public double getWavelength515() {
        return wavelength515;
    }

    public void setWavelength515(double wavelength515) {
        this.wavelength515 = wavelength515;
    }

    public double getWavelength516() {
        return wavelength516;
    }

    public void setWavelength516(double wavelength516) {
        this.wavelength516 = wavelength516;
    }

    public double getWavelength517() {
        return wavelength517;
    }

    public void setWavelength517(double wavelength517) {
        this.wavelength517 = wavelength517;
    }

    public double getWavelength518() {
        return wavelength518;
    }

    public void setWavelength518(double wavelength518) {
        this.wavelength518 = wavelength518;
    }

    public double getWavelength519() {
        return wavelength519;
    }

    public void setWavelength519(double wavelength519) {
        this.wavelength519 = wavelength519;
    }

    /**
     * Reads index 140. Getters do not round or scale, so the value comes back with the full
     * precision of the double that was stored.
     */
    public double getWavelength520() {
        return wavelength520;
    }

    public void setWavelength520(double wavelength520) {
        this.wavelength520 = wavelength520;
    }

    public double getWavelength521() {
        return wavelength521;
    }

    public void setWavelength521(double wavelength521) {
        this.wavelength521 = wavelength521;
    }

    public double getWavelength522() {
        return wavelength522;
    }

    public void setWavelength522(double wavelength522) {
        this.wavelength522 = wavelength522;
    }

    public double getWavelength523() {
        return wavelength523;
    }

    public void setWavelength523(double wavelength523) {
        this.wavelength523 = wavelength523;
    }

    public double getWavelength524() {
        return wavelength524;
    }

    public void setWavelength524(double wavelength524) {
        this.wavelength524 = wavelength524;
    }

    public double getWavelength525() {
        return wavelength525;
    }

    public void setWavelength525(double wavelength525) {
        this.wavelength525 = wavelength525;
    }

    public double getWavelength526() {
        return wavelength526;
    }

    public void setWavelength526(double wavelength526) {
        this.wavelength526 = wavelength526;
    }

    public double getWavelength527() {
        return wavelength527;
    }

    public void setWavelength527(double wavelength527) {
        this.wavelength527 = wavelength527;
    }

    public double getWavelength528() {
        return wavelength528;
    }

    public void setWavelength528(double wavelength528) {
        this.wavelength528 = wavelength528;
    }

    public double getWavelength529() {
        return wavelength529;
    }

    public void setWavelength529(double wavelength529) {
        this.wavelength529 = wavelength529;
    }

    public double getWavelength530() {
        return wavelength530;
    }

    public void setWavelength530(double wavelength530) {
        this.wavelength530 = wavelength530;
    }

    public double getWavelength531() {
        return wavelength531;
    }

    public void setWavelength531(double wavelength531) {
        this.wavelength531 = wavelength531;
    }

    public double getWavelength532() {
        return wavelength532;
    }

    public void setWavelength532(double wavelength532) {
        this.wavelength532 = wavelength532;
    }

    public double getWavelength533() {
        return wavelength533;
    }

    public void setWavelength533(double wavelength533) {
        this.wavelength533 = wavelength533;
    }

    public double getWavelength534() {
        return wavelength534;
    }

    public void setWavelength534(double wavelength534) {
        this.wavelength534 = wavelength534;
    }

    public double getWavelength535() {
        return wavelength535;
    }

    public void setWavelength535(double wavelength535) {
        this.wavelength535 = wavelength535;
    }

    public double getWavelength536() {
        return wavelength536;
    }

    public void setWavelength536(double wavelength536) {
        this.wavelength536 = wavelength536;
    }

    public double getWavelength537() {
        return wavelength537;
    }

    public void setWavelength537(double wavelength537) {
        this.wavelength537 = wavelength537;
    }

    public double getWavelength538() {
        return wavelength538;
    }

    public void setWavelength538(double wavelength538) {
        this.wavelength538 = wavelength538;
    }

    public double getWavelength539() {
        return wavelength539;
    }

    public void setWavelength539(double wavelength539) {
        this.wavelength539 = wavelength539;
    }

    public double getWavelength540() {
        return wavelength540;
    }

    public void setWavelength540(double wavelength540) {
        this.wavelength540 = wavelength540;
    }

    public double getWavelength541() {
        return wavelength541;
    }

    public void setWavelength541(double wavelength541) {
        this.wavelength541 = wavelength541;
    }

    public double getWavelength542() {
        return wavelength542;
    }

    public void setWavelength542(double wavelength542) {
        this.wavelength542 = wavelength542;
    }

    public double getWavelength543() {
        return wavelength543;
    }

    public void setWavelength543(double wavelength543) {
        this.wavelength543 = wavelength543;
    }

    public double getWavelength544() {
        return wavelength544;
    }

    public void setWavelength544(double wavelength544) {
        this.wavelength544 = wavelength544;
    }

    public double getWavelength545() {
        return wavelength545;
    }

    public void setWavelength545(double wavelength545) {
        this.wavelength545 = wavelength545;
    }

    public double getWavelength546() {
        return wavelength546;
    }

    public void setWavelength546(double wavelength546) {
        this.wavelength546 = wavelength546;
    }

    public double getWavelength547() {
        return wavelength547;
    }

    public void setWavelength547(double wavelength547) {
        this.wavelength547 = wavelength547;
    }

    public double getWavelength548() {
        return wavelength548;
    }

    public void setWavelength548(double wavelength548) {
        this.wavelength548 = wavelength548;
    }

    public double getWavelength549() {
        return wavelength549;
    }

    public void setWavelength549(double wavelength549) {
        this.wavelength549 = wavelength549;
    }

    /**
     * Reads index 170. It returns exactly what the last setWavelength550 call or the last Gson
     * parse into this instance wrote, whichever came later.
     */
    public double getWavelength550() {
        return wavelength550;
    }

    public void setWavelength550(double wavelength550) {
        this.wavelength550 = wavelength550;
    }

    public double getWavelength551() {
        return wavelength551;
    }

    public void setWavelength551(double wavelength551) {
        this.wavelength551 = wavelength551;
    }

    public double getWavelength552() {
        return wavelength552;
    }

    public void setWavelength552(double wavelength552) {
        this.wavelength552 = wavelength552;
    }

    public double getWavelength553() {
        return wavelength553;
    }

    public void setWavelength553(double wavelength553) {
        this.wavelength553 = wavelength553;
    }

    public double getWavelength554() {
        return wavelength554;
    }

    public void setWavelength554(double wavelength554) {
        this.wavelength554 = wavelength554;
    }

    /**
     * Reads index 175. Worked example: after setWavelength555(0.8), this returns 0.8 and toString
     * contains "_$555=0.8".
     */
    public double getWavelength555() {
        return wavelength555;
    }

    public void setWavelength555(double wavelength555) {
        this.wavelength555 = wavelength555;
    }

    public double getWavelength556() {
        return wavelength556;
    }

    public void setWavelength556(double wavelength556) {
        this.wavelength556 = wavelength556;
    }

    public double getWavelength557() {
        return wavelength557;
    }

    public void setWavelength557(double wavelength557) {
        this.wavelength557 = wavelength557;
    }

    public double getWavelength558() {
        return wavelength558;
    }

    public void setWavelength558(double wavelength558) {
        this.wavelength558 = wavelength558;
    }

    public double getWavelength559() {
        return wavelength559;
    }

    public void setWavelength559(double wavelength559) {
        this.wavelength559 = wavelength559;
    }

    public double getWavelength560() {
        return wavelength560;
    }

    public void setWavelength560(double wavelength560) {
        this.wavelength560 = wavelength560;
    }

    public double getWavelength561() {
        return wavelength561;
    }

    public void setWavelength561(double wavelength561) {
        this.wavelength561 = wavelength561;
    }

    public double getWavelength562() {
        return wavelength562;
    }

    public void setWavelength562(double wavelength562) {
        this.wavelength562 = wavelength562;
    }

    public double getWavelength563() {
        return wavelength563;
    }

    public void setWavelength563(double wavelength563) {
        this.wavelength563 = wavelength563;
    }

    public double getWavelength564() {
        return wavelength564;
    }

    public void setWavelength564(double wavelength564) {
        this.wavelength564 = wavelength564;
    }

    public double getWavelength565() {
        return wavelength565;
    }

    public void setWavelength565(double wavelength565) {
        this.wavelength565 = wavelength565;
    }

    public double getWavelength566() {
        return wavelength566;
    }

    public void setWavelength566(double wavelength566) {
        this.wavelength566 = wavelength566;
    }

    public double getWavelength567() {
        return wavelength567;
    }

    public void setWavelength567(double wavelength567) {
        this.wavelength567 = wavelength567;
    }

    public double getWavelength568() {
        return wavelength568;
    }

    public void setWavelength568(double wavelength568) {
        this.wavelength568 = wavelength568;
    }

    public double getWavelength569() {
        return wavelength569;
    }

    public void setWavelength569(double wavelength569) {
        this.wavelength569 = wavelength569;
    }

    /**
     * Reads index 190. The getter has no side effects, so callers may invoke it any number of
     * times in any order.
     */
    public double getWavelength570() {
        return wavelength570;
    }

    public void setWavelength570(double wavelength570) {
        this.wavelength570 = wavelength570;
    }

    public double getWavelength571() {
        return wavelength571;
    }

    public void setWavelength571(double wavelength571) {
        this.wavelength571 = wavelength571;
    }

    public double getWavelength572() {
        return wavelength572;
    }

    public void setWavelength572(double wavelength572) {
        this.wavelength572 = wavelength572;
    }

    public double getWavelength573() {
        return wavelength573;
    }

    public void setWavelength573(double wavelength573) {
        this.wavelength573 = wavelength573;
    }

    public double getWavelength574() {
        return wavelength574;
    }

    public void setWavelength574(double wavelength574) {
        this.wavelength574 = wavelength574;
    }

    public double getWavelength575() {
        return wavelength575;
    }

    public void setWavelength575(double wavelength575) {
        this.wavelength575 = wavelength575;
    }

    public double getWavelength576() {
        return wavelength576;
    }

    public void setWavelength576(double wavelength576) {
        this.wavelength576 = wavelength576;
    }

    public double getWavelength577() {
        return wavelength577;
    }

    public void setWavelength577(double wavelength577) {
        this.wavelength577 = wavelength577;
    }

    public double getWavelength578() {
        return wavelength578;
    }

    public void setWavelength578(double wavelength578) {
        this.wavelength578 = wavelength578;
    }

    public double getWavelength579() {
        return wavelength579;
    }

    public void setWavelength579(double wavelength579) {
        this.wavelength579 = wavelength579;
    }

    /**
     * Reads the middle value, at index 200. A caller splitting the spectrum in halves can take
     * indices 0..199 and 201..400 around this one, with 200 values on each side.
     */
    public double getWavelength580() {
        return wavelength580;
    }

    public void setWavelength580(double wavelength580) {
        this.wavelength580 = wavelength580;
    }

    public double getWavelength581() {
        return wavelength581;
    }

    public void setWavelength581(double wavelength581) {
        this.wavelength581 = wavelength581;
    }

    public double getWavelength582() {
        return wavelength582;
    }

    public void setWavelength582(double wavelength582) {
        this.wavelength582 = wavelength582;
    }

    public double getWavelength583() {
        return wavelength583;
    }

    public void setWavelength583(double wavelength583) {
        this.wavelength583 = wavelength583;
    }

    public double getWavelength584() {
        return wavelength584;
    }

    public void setWavelength584(double wavelength584) {
        this.wavelength584 = wavelength584;
    }

    public double getWavelength585() {
        return wavelength585;
    }

    public void setWavelength585(double wavelength585) {
        this.wavelength585 = wavelength585;
    }

    public double getWavelength586() {
        return wavelength586;
    }

    public void setWavelength586(double wavelength586) {
        this.wavelength586 = wavelength586;
    }

    public double getWavelength587() {
        return wavelength587;
    }

    public void setWavelength587(double wavelength587) {
        this.wavelength587 = wavelength587;
    }

    public double getWavelength588() {
        return wavelength588;
    }

    public void setWavelength588(double wavelength588) {
        this.wavelength588 = wavelength588;
    }

    public double getWavelength589() {
        return wavelength589;
    }

    public void setWavelength589(double wavelength589) {
        this.wavelength589 = wavelength589;
    }

    public double getWavelength590() {
        return wavelength590;
    }

    public void setWavelength590(double wavelength590) {
        this.wavelength590 = wavelength590;
    }

    public double getWavelength591() {
        return wavelength591;
    }

    public void setWavelength591(double wavelength591) {
        this.wavelength591 = wavelength591;
    }

    public double getWavelength592() {
        return wavelength592;
    }

    public void setWavelength592(double wavelength592) {
        this.wavelength592 = wavelength592;
    }

    public double getWavelength593() {
        return wavelength593;
    }

    public void setWavelength593(double wavelength593) {
        this.wavelength593 = wavelength593;
    }

    public double getWavelength594() {
        return wavelength594;
    }

    public void setWavelength594(double wavelength594) {
        this.wavelength594 = wavelength594;
    }

    public double getWavelength595() {
        return wavelength595;
    }

    public void setWavelength595(double wavelength595) {
        this.wavelength595 = wavelength595;
    }

    public double getWavelength596() {
        return wavelength596;
    }

    public void setWavelength596(double wavelength596) {
        this.wavelength596 = wavelength596;
    }

    public double getWavelength597() {
        return wavelength597;
    }

    public void setWavelength597(double wavelength597) {
        this.wavelength597 = wavelength597;
    }

    public double getWavelength598() {
        return wavelength598;
    }

    public void setWavelength598(double wavelength598) {
        this.wavelength598 = wavelength598;
    }

    public double getWavelength599() {
        return wavelength599;
    }

    public void setWavelength599(double wavelength599) {
        this.wavelength599 = wavelength599;
    }

    /**
     * Reads index 220. The value comes from the field that Gson filled from the member "600",
     * since the annotation on that field decides the link, not this method's name.
     */
    public double getWavelength600() {
        return wavelength600;
    }

    /**
     * Overwrites index 220 in place. Calling it twice keeps only the second value, because there
     * is no history or accumulation.
     */
    public void setWavelength600(double wavelength600) {
        this.wavelength600 = wavelength600;
    }

    public double getWavelength601() {
        return wavelength601;
    }

    public void setWavelength601(double wavelength601) {
        this.wavelength601 = wavelength601;
    }

    public double getWavelength602() {
        return wavelength602;
    }

    public void setWavelength602(double wavelength602) {
        this.wavelength602 = wavelength602;
    }

    public double getWavelength603() {
        return wavelength603;
    }

    public void setWavelength603(double wavelength603) {
        this.wavelength603 = wavelength603;
    }

    public double getWavelength604() {
        return wavelength604;
    }

    public void setWavelength604(double wavelength604) {
        this.wavelength604 = wavelength604;
    }

    public double getWavelength605() {
        return wavelength605;
    }

    public void setWavelength605(double wavelength605) {
        this.wavelength605 = wavelength605;
    }

    public double getWavelength606() {
        return wavelength606;
    }

    public void setWavelength606(double wavelength606) {
        this.wavelength606 = wavelength606;
    }

    public double getWavelength607() {
        return wavelength607;
    }

    public void setWavelength607(double wavelength607) {
        this.wavelength607 = wavelength607;
    }

    public double getWavelength608() {
        return wavelength608;
    }

    public void setWavelength608(double wavelength608) {
        this.wavelength608 = wavelength608;
    }

    public double getWavelength609() {
        return wavelength609;
    }

    public void setWavelength609(double wavelength609) {
        this.wavelength609 = wavelength609;
    }

    public double getWavelength610() {
        return wavelength610;
    }

    public void setWavelength610(double wavelength610) {
        this.wavelength610 = wavelength610;
    }

    public double getWavelength611() {
        return wavelength611;
    }

    public void setWavelength611(double wavelength611) {
        this.wavelength611 = wavelength611;
    }

    public double getWavelength612() {
        return wavelength612;
    }

    public void setWavelength612(double wavelength612) {
        this.wavelength612 = wavelength612;
    }

    public double getWavelength613() {
        return wavelength613;
    }

    public void setWavelength613(double wavelength613) {
        this.wavelength613 = wavelength613;
    }

    public double getWavelength614() {
        return wavelength614;
    }

    public void setWavelength614(double wavelength614) {
        this.wavelength614 = wavelength614;
    }

    public double getWavelength615() {
        return wavelength615;
    }

    public void setWavelength615(double wavelength615) {
        this.wavelength615 = wavelength615;
    }

    public double getWavelength616() {
        return wavelength616;
    }

    public void setWavelength616(double wavelength616) {
        this.wavelength616 = wavelength616;
    }

    public double getWavelength617() {
        return wavelength617;
    }

    public void setWavelength617(double wavelength617) {
        this.wavelength617 = wavelength617;
    }

    public double getWavelength618() {
        return wavelength618;
    }

    public void setWavelength618(double wavelength618) {
        this.wavelength618 = wavelength618;
    }

    public double getWavelength619() {
        return wavelength619;
    }

    public void setWavelength619(double wavelength619) {
        this.wavelength619 = wavelength619;
    }

    /**
     * Reads index 240. Like all the getters, it does not fail when nothing was loaded; it returns
     * 0.0.
     */
    public double getWavelength620() {
        return wavelength620;
    }

    public void setWavelength620(double wavelength620) {
        this.wavelength620 = wavelength620;
    }

    public double getWavelength621() {
        return wavelength621;
    }

    public void setWavelength621(double wavelength621) {
        this.wavelength621 = wavelength621;
    }

    public double getWavelength622() {
        return wavelength622;
    }

    public void setWavelength622(double wavelength622) {
        this.wavelength622 = wavelength622;
    }

    public double getWavelength623() {
        return wavelength623;
    }

    public void setWavelength623(double wavelength623) {
        this.wavelength623 = wavelength623;
    }

    public double getWavelength624() {
        return wavelength624;
    }

    public void setWavelength624(double wavelength624) {
        this.wavelength624 = wavelength624;
    }

    public double getWavelength625() {
        return wavelength625;
    }

    public void setWavelength625(double wavelength625) {
        this.wavelength625 = wavelength625;
    }

    public double getWavelength626() {
        return wavelength626;
    }

    public void setWavelength626(double wavelength626) {
        this.wavelength626 = wavelength626;
    }

    public double getWavelength627() {
        return wavelength627;
    }

    public void setWavelength627(double wavelength627) {
        this.wavelength627 = wavelength627;
    }

    public double getWavelength628() {
        return wavelength628;
    }

    public void setWavelength628(double wavelength628) {
        this.wavelength628 = wavelength628;
    }

    public double getWavelength629() {
        return wavelength629;
    }

    public void setWavelength629(double wavelength629) {
        this.wavelength629 = wavelength629;
    }

    public double getWavelength630() {
        return wavelength630;
    }

    public void setWavelength630(double wavelength630) {
        this.wavelength630 = wavelength630;
    }

    public double getWavelength631() {
        return wavelength631;
    }

    public void setWavelength631(double wavelength631) {
        this.wavelength631 = wavelength631;
    }

    public double getWavelength632() {
        return wavelength632;
    }

    public void setWavelength632(double wavelength632) {
        this.wavelength632 = wavelength632;
    }

    public double getWavelength633() {
        return wavelength633;
    }

    public void setWavelength633(double wavelength633) {
        this.wavelength633 = wavelength633;
    }

    public double getWavelength634() {
        return wavelength634;
    }

    public void setWavelength634(double wavelength634) {
        this.wavelength634 = wavelength634;
    }

    public double getWavelength635() {
        return wavelength635;
    }

    public void setWavelength635(double wavelength635) {
        this.wavelength635 = wavelength635;
    }

    public double getWavelength636() {
        return wavelength636;
    }

    public void setWavelength636(double wavelength636) {
        this.wavelength636 = wavelength636;
    }

    public double getWavelength637() {
        return wavelength637;
    }

    public void setWavelength637(double wavelength637) {
        this.wavelength637 = wavelength637;
    }

    public double getWavelength638() {
        return wavelength638;
    }

    public void setWavelength638(double wavelength638) {
        this.wavelength638 = wavelength638;
    }

    public double getWavelength639() {
        return wavelength639;
    }

    public void setWavelength639(double wavelength639) {
        this.wavelength639 = wavelength639;
    }

    public double getWavelength640() {
        return wavelength640;
    }

    public void setWavelength640(double wavelength640) {
        this.wavelength640 = wavelength640;
    }

    public double getWavelength641() {
        return wavelength641;
    }

    public void setWavelength641(double wavelength641) {
        this.wavelength641 = wavelength641;
    }

    public double getWavelength642() {
        return wavelength642;
    }

    public void setWavelength642(double wavelength642) {
        this.wavelength642 = wavelength642;
    }

    public double getWavelength643() {
        return wavelength643;
    }

    public void setWavelength643(double wavelength643) {
        this.wavelength643 = wavelength643;
    }

    public double getWavelength644() {
        return wavelength644;
    }

    public void setWavelength644(double wavelength644) {
        this.wavelength644 = wavelength644;
    }

    public double getWavelength645() {
        return wavelength645;
    }

    public void setWavelength645(double wavelength645) {
        this.wavelength645 = wavelength645;
    }

    public double getWavelength646() {
        return wavelength646;
    }

    public void setWavelength646(double wavelength646) {
        this.wavelength646 = wavelength646;
    }

    public double getWavelength647() {
        return wavelength647;
    }

    public void setWavelength647(double wavelength647) {
        this.wavelength647 = wavelength647;
    }

    public double getWavelength648() {
        return wavelength648;
    }

    public void setWavelength648(double wavelength648) {
        this.wavelength648 = wavelength648;
    }

    public double getWavelength649() {
        return wavelength649;
    }

    public void setWavelength649(double wavelength649) {
        this.wavelength649 = wavelength649;
    }

    /**
     * Reads index 270. Because index = key − 380, a loop over indices 0..400 reaches this getter
     * at step 270.
     */
    public double getWavelength650() {
        return wavelength650;
    }

    public void setWavelength650(double wavelength650) {
        this.wavelength650 = wavelength650;
    }

    public double getWavelength651() {
        return wavelength651;
    }

    public void setWavelength651(double wavelength651) {
        this.wavelength651 = wavelength651;
    }

    public double getWavelength652() {
        return wavelength652;
    }

    public void setWavelength652(double wavelength652) {
        this.wavelength652 = wavelength652;
    }

    public double getWavelength653() {
        return wavelength653;
    }

    public void setWavelength653(double wavelength653) {
        this.wavelength653 = wavelength653;
    }

    public double getWavelength654() {
        return wavelength654;
    }

    public void setWavelength654(double wavelength654) {
        this.wavelength654 = wavelength654;
    }

    public double getWavelength655() {
        return wavelength655;
    }

    public void setWavelength655(double wavelength655) {
        this.wavelength655 = wavelength655;
    }

    public double getWavelength656() {
        return wavelength656;
    }

    public void setWavelength656(double wavelength656) {
        this.wavelength656 = wavelength656;
    }

    public double getWavelength657() {
        return wavelength657;
    }

    public void setWavelength657(double wavelength657) {
        this.wavelength657 = wavelength657;
    }

    public double getWavelength658() {
        return wavelength658;
    }

    public void setWavelength658(double wavelength658) {
        this.wavelength658 = wavelength658;
    }

    public double getWavelength659() {
        return wavelength659;
    }

    public void setWavelength659(double wavelength659) {
        this.wavelength659 = wavelength659;
    }

    /**
     * Reads index 280. One hundred and twenty keys lie above it.
     */
    public double getWavelength660() {
        return wavelength660;
    }

    public void setWavelength660(double wavelength660) {
        this.wavelength660 = wavelength660;
    }

    public double getWavelength661() {
        return wavelength661;
    }

    public void setWavelength661(double wavelength661) {
        this.wavelength661 = wavelength661;
    }

    public double getWavelength662() {
        return wavelength662;
    }

    public void setWavelength662(double wavelength662) {
        this.wavelength662 = wavelength662;
    }

    public double getWavelength663() {
        return wavelength663;
    }

    public void setWavelength663(double wavelength663) {
        this.wavelength663 = wavelength663;
    }

    public double getWavelength664() {
        return wavelength664;
    }

    public void setWavelength664(double wavelength664) {
        this.wavelength664 = wavelength664;
    }

    public double getWavelength665() {
        return wavelength665;
    }

    public void setWavelength665(double wavelength665) {
        this.wavelength665 = wavelength665;
    }

    public double getWavelength666() {
        return wavelength666;
    }

    public void setWavelength666(double wavelength666) {
        this.wavelength666 = wavelength666;
    }

    public double getWavelength667() {
        return wavelength667;
    }

    public void setWavelength667(double wavelength667) {
        this.wavelength667 = wavelength667;
    }

    public double getWavelength668() {
        return wavelength668;
    }

    public void setWavelength668(double wavelength668) {
        this.wavelength668 = wavelength668;
    }

    public double getWavelength669() {
        return wavelength669;
    }

    public void setWavelength669(double wavelength669) {
        this.wavelength669 = wavelength669;
    }

    public double getWavelength670() {
        return wavelength670;
    }

    public void setWavelength670(double wavelength670) {
        this.wavelength670 = wavelength670;
    }

    public double getWavelength671() {
        return wavelength671;
    }

    public void setWavelength671(double wavelength671) {
        this.wavelength671 = wavelength671;
    }

    public double getWavelength672() {
        return wavelength672;
    }

    public void setWavelength672(double wavelength672) {
        this.wavelength672 = wavelength672;
    }

    public double getWavelength673() {
        return wavelength673;
    }

    public void setWavelength673(double wavelength673) {
        this.wavelength673 = wavelength673;
    }

    public double getWavelength674() {
        return wavelength674;
    }

    public void setWavelength674(double wavelength674) {
        this.wavelength674 = wavelength674;
    }

    public double getWavelength675() {
        return wavelength675;
    }

    public void setWavelength675(double wavelength675) {
        this.wavelength675 = wavelength675;
    }

    public double getWavelength676() {
        return wavelength676;
    }

    public void setWavelength676(double wavelength676) {
        this.wavelength676 = wavelength676;
    }

    public double getWavelength677() {
        return wavelength677;
    }

    public void setWavelength677(double wavelength677) {
        this.wavelength677 = wavelength677;
    }

    public double getWavelength678() {
        return wavelength678;
    }

    public void setWavelength678(double wavelength678) {
        this.wavelength678 = wavelength678;
    }

    public double getWavelength679() {
        return wavelength679;
    }

    public void setWavelength679(double wavelength679) {
        this.wavelength679 = wavelength679;
    }

    /**
     * Reads index 300. Three hundred values precede it and 100 follow, which adds up to 401 with
     * this one.
     */
    public double getWavelength680() {
        return wavelength680;
    }

    public void setWavelength680(double wavelength680) {
        this.wavelength680 = wavelength680;
    }

    public double getWavelength681() {
        return wavelength681;
    }

    public void setWavelength681(double wavelength681) {
        this.wavelength681 = wavelength681;
    }

    public double getWavelength682() {
        return wavelength682;
    }

    public void setWavelength682(double wavelength682) {
        this.wavelength682 = wavelength682;
    }

    public double getWavelength683() {
        return wavelength683;
    }

    public void setWavelength683(double wavelength683) {
        this.wavelength683 = wavelength683;
    }

    public double getWavelength684() {
        return wavelength684;
    }

    public void setWavelength684(double wavelength684) {
        this.wavelength684 = wavelength684;
    }

    public double getWavelength685() {
        return wavelength685;
    }

    public void setWavelength685(double wavelength685) {
        this.wavelength685 = wavelength685;
    }

    public double getWavelength686() {
        return wavelength686;
    }

    public void setWavelength686(double wavelength686) {
        this.wavelength686 = wavelength686;
    }

    public double getWavelength687() {
        return wavelength687;
    }

    public void setWavelength687(double wavelength687) {
        this.wavelength687 = wavelength687;
    }

    public double getWavelength688() {
        return wavelength688;
    }

    public void setWavelength688(double wavelength688) {
        this.wavelength688 = wavelength688;
    }

    public double getWavelength689() {
        return wavelength689;
    }

    public void setWavelength689(double wavelength689) {
        this.wavelength689 = wavelength689;
    }

    public double getWavelength690() {
        return wavelength690;
    }

    public void setWavelength690(double wavelength690) {
        this.wavelength690 = wavelength690;
    }

    public double getWavelength691() {
        return wavelength691;
    }

    public void setWavelength691(double wavelength691) {
        this.wavelength691 = wavelength691;
    }

    public double getWavelength692() {
        return wavelength692;
    }

    public void setWavelength692(double wavelength692) {
        this.wavelength692 = wavelength692;
    }

    public double getWavelength693() {
        return wavelength693;
    }

    public void setWavelength693(double wavelength693) {
        this.wavelength693 = wavelength693;
    }

    public double getWavelength694() {
        return wavelength694;
    }

    public void setWavelength694(double wavelength694) {
        this.wavelength694 = wavelength694;
    }

    public double getWavelength695() {
        return wavelength695;
    }

    public void setWavelength695(double wavelength695) {
        this.wavelength695 = wavelength695;
    }

    public double getWavelength696() {
        return wavelength696;
    }

    public void setWavelength696(double wavelength696) {
        this.wavelength696 = wavelength696;
    }

    public double getWavelength697() {
        return wavelength697;
    }

    public void setWavelength697(double wavelength697) {
        this.wavelength697 = wavelength697;
    }

    public double getWavelength698() {
        return wavelength698;
    }

    public void setWavelength698(double wavelength698) {
        this.wavelength698 = wavelength698;
    }

    public double getWavelength699() {
        return wavelength699;
    }

    public void setWavelength699(double wavelength699) {
        this.wavelength699 = wavelength699;
    }

    /**
     * Reads index 320. If the stored value is infinite or NaN, it is returned as is. Only Gson
     * serialization, not this getter, rejects such values.
     */
    public double getWavelength700() {
        return wavelength700;
    }

    /**
     * Accepts negative, zero, fractional or very large values without complaint. Range rules for
     * the spectrum are not enforced anywhere in this class.
     */
    public void setWavelength700(double wavelength700) {
        this.wavelength700 = wavelength700;
    }

    public double getWavelength701() {
        return wavelength701;
    }

    public void setWavelength701(double wavelength701) {
        this.wavelength701 = wavelength701;
    }

    public double getWavelength702() {
        return wavelength702;
    }

    public void setWavelength702(double wavelength702) {
        this.wavelength702 = wavelength702;
    }

    public double getWavelength703() {
        return wavelength703;
    }

    public void setWavelength703(double wavelength703) {
        this.wavelength703 = wavelength703;
    }

    public double getWavelength704() {
        return wavelength704;
    }

    public void setWavelength704(double wavelength704) {
        this.wavelength704 = wavelength704;
    }

    public double getWavelength705() {
        return wavelength705;
    }

    public void setWavelength705(double wavelength705) {
        this.wavelength705 = wavelength705;
    }

    public double getWavelength706() {
        return wavelength706;
    }

    public void setWavelength706(double wavelength706) {
        this.wavelength706 = wavelength706;
    }

    public double getWavelength707() {
        return wavelength707;
    }

    public void setWavelength707(double wavelength707) {
        this.wavelength707 = wavelength707;
    }

    public double getWavelength708() {
        return wavelength708;
    }

    public void setWavelength708(double wavelength708) {
        this.wavelength708 = wavelength708;
    }

    public double getWavelength709() {
        return wavelength709;
    }

    public void setWavelength709(double wavelength709) {
        this.wavelength709 = wavelength709;
    }

    public double getWavelength710() {
        return wavelength710;
    }

    public void setWavelength710(double wavelength710) {
        this.wavelength710 = wavelength710;
    }

    public double getWavelength711() {
        return wavelength711;
    }

    public void setWavelength711(double wavelength711) {
        this.wavelength711 = wavelength711;
    }

    public double getWavelength712() {
        return wavelength712;
    }

    public void setWavelength712(double wavelength712) {
        this.wavelength712 = wavelength712;
    }

    public double getWavelength713() {
        return wavelength713;
    }

    public void setWavelength713(double wavelength713) {
        this.wavelength713 = wavelength713;
    }

    public double getWavelength714() {
        return wavelength714;
    }

    public void setWavelength714(double wavelength714) {
        this.wavelength714 = wavelength714;
    }

    public double getWavelength715() {
        return wavelength715;
    }

    public void setWavelength715(double wavelength715) {
        this.wavelength715 = wavelength715;
    }

    public double getWavelength716() {
        return wavelength716;
    }

    public void setWavelength716(double wavelength716) {
        this.wavelength716 = wavelength716;
    }

    public double getWavelength717() {
        return wavelength717;
    }

    public void setWavelength717(double wavelength717) {
        this.wavelength717 = wavelength717;
    }

    public double getWavelength718() {
        return wavelength718;
    }

    public void setWavelength718(double wavelength718) {
        this.wavelength718 = wavelength718;
    }

    public double getWavelength719() {
        return wavelength719;
    }

    public void setWavelength719(double wavelength719) {
        this.wavelength719 = wavelength719;
    }

    /**
     * Reads index 340. The result is the same primitive that toString prints after the label
     * _$720.
     */
    public double getWavelength720() {
        return wavelength720;
    }

    public void setWavelength720(double wavelength720) {
        this.wavelength720 = wavelength720;
    }

    public double getWavelength721() {
        return wavelength721;
    }

    public void setWavelength721(double wavelength721) {
        this.wavelength721 = wavelength721;
    }

    public double getWavelength722() {
        return wavelength722;
    }

    public void setWavelength722(double wavelength722) {
        this.wavelength722 = wavelength722;
    }

    public double getWavelength723() {
        return wavelength723;
    }

    public void setWavelength723(double wavelength723) {
        this.wavelength723 = wavelength723;
    }

    public double getWavelength724() {
        return wavelength724;
    }

    public void setWavelength724(double wavelength724) {
        this.wavelength724 = wavelength724;
    }

    public double getWavelength725() {
        return wavelength725;
    }

    public void setWavelength725(double wavelength725) {
        this.wavelength725 = wavelength725;
    }

    public double getWavelength726() {
        return wavelength726;
    }

    public void setWavelength726(double wavelength726) {
        this.wavelength726 = wavelength726;
    }

    public double getWavelength727() {
        return wavelength727;
    }

    public void setWavelength727(double wavelength727) {
        this.wavelength727 = wavelength727;
    }

    public double getWavelength728() {
        return wavelength728;
    }

    public void setWavelength728(double wavelength728) {
        this.wavelength728 = wavelength728;
    }

    public double getWavelength729() {
        return wavelength729;
    }

    public void setWavelength729(double wavelength729) {
        this.wavelength729 = wavelength729;
    }

    public double getWavelength730() {
        return wavelength730;
    }

    public void setWavelength730(double wavelength730) {
        this.wavelength730 = wavelength730;
    }

    public double getWavelength731() {
        return wavelength731;
    }

    public void setWavelength731(double wavelength731) {
        this.wavelength731 = wavelength731;
    }

    public double getWavelength732() {
        return wavelength732;
    }

    public void setWavelength732(double wavelength732) {
        this.wavelength732 = wavelength732;
    }

    public double getWavelength733() {
        return wavelength733;
    }

    public void setWavelength733(double wavelength733) {
        this.wavelength733 = wavelength733;
    }

    public double getWavelength734() {
        return wavelength734;
    }

    public void setWavelength734(double wavelength734) {
        this.wavelength734 = wavelength734;
    }

    public double getWavelength735() {
        return wavelength735;
    }

    public void setWavelength735(double wavelength735) {
        this.wavelength735 = wavelength735;
    }

    public double getWavelength736() {
        return wavelength736;
    }

    public void setWavelength736(double wavelength736) {
        this.wavelength736 = wavelength736;
    }

    public double getWavelength737() {
        return wavelength737;
    }

    public void setWavelength737(double wavelength737) {
        this.wavelength737 = wavelength737;
    }

    public double getWavelength738() {
        return wavelength738;
    }

    public void setWavelength738(double wavelength738) {
        this.wavelength738 = wavelength738;
    }

    public double getWavelength739() {
        return wavelength739;
    }

    public void setWavelength739(double wavelength739) {
        this.wavelength739 = wavelength739;
    }

    /**
     * Reads index 360. Forty getters remain above it, through getWavelength780.
     */
    public double getWavelength740() {
        return wavelength740;
    }

    public void setWavelength740(double wavelength740) {
        this.wavelength740 = wavelength740;
    }

    public double getWavelength741() {
        return wavelength741;
    }

    public void setWavelength741(double wavelength741) {
        this.wavelength741 = wavelength741;
    }

    public double getWavelength742() {
        return wavelength742;
    }

    public void setWavelength742(double wavelength742) {
        this.wavelength742 = wavelength742;
    }

    public double getWavelength743() {
        return wavelength743;
    }

    public void setWavelength743(double wavelength743) {
        this.wavelength743 = wavelength743;
    }

    public double getWavelength744() {
        return wavelength744;
    }

    public void setWavelength744(double wavelength744) {
        this.wavelength744 = wavelength744;
    }

    public double getWavelength745() {
        return wavelength745;
    }

    public void setWavelength745(double wavelength745) {
        this.wavelength745 = wavelength745;
    }

    public double getWavelength746() {
        return wavelength746;
    }

    public void setWavelength746(double wavelength746) {
        this.wavelength746 = wavelength746;
    }

    public double getWavelength747() {
        return wavelength747;
    }

    public void setWavelength747(double wavelength747) {
        this.wavelength747 = wavelength747;
    }

    public double getWavelength748() {
        return wavelength748;
    }

    public void setWavelength748(double wavelength748) {
        this.wavelength748 = wavelength748;
    }

    public double getWavelength749() {
        return wavelength749;
    }

    public void setWavelength749(double wavelength749) {
        this.wavelength749 = wavelength749;
    }

    /**
     * Reads index 370. Once a Gson parse sets this value, it can only be changed again through
     * setWavelength750 or another parse into the same instance.
     */
    public double getWavelength750() {
        return wavelength750;
    }

    public void setWavelength750(double wavelength750) {
        this.wavelength750 = wavelength750;
    }

    public double getWavelength751() {
        return wavelength751;
    }

    public void setWavelength751(double wavelength751) {
        this.wavelength751 = wavelength751;
    }

    public double getWavelength752() {
        return wavelength752;
    }

    public void setWavelength752(double wavelength752) {
        this.wavelength752 = wavelength752;
    }

    public double getWavelength753() {
        return wavelength753;
    }

    public void setWavelength753(double wavelength753) {
        this.wavelength753 = wavelength753;
    }

    public double getWavelength754() {
        return wavelength754;
    }

    public void setWavelength754(double wavelength754) {
        this.wavelength754 = wavelength754;
    }

    public double getWavelength755() {
        return wavelength755;
    }

    public void setWavelength755(double wavelength755) {
        this.wavelength755 = wavelength755;
    }

    public double getWavelength756() {
        return wavelength756;
    }

    public void setWavelength756(double wavelength756) {
        this.wavelength756 = wavelength756;
    }

    public double getWavelength757() {
        return wavelength757;
    }

    public void setWavelength757(double wavelength757) {
        this.wavelength757 = wavelength757;
    }

    public double getWavelength758() {
        return wavelength758;
    }

    public void setWavelength758(double wavelength758) {
        this.wavelength758 = wavelength758;
    }

    public double getWavelength759() {
        return wavelength759;
    }

    public void setWavelength759(double wavelength759) {
        this.wavelength759 = wavelength759;
    }

    /**
     * Reads index 380. This is the getter that an index of 380 reaches, even though 380 is also
     * the first key's number.
     */
    public double getWavelength760() {
        return wavelength760;
    }

    public void setWavelength760(double wavelength760) {
        this.wavelength760 = wavelength760;
    }

    public double getWavelength761() {
        return wavelength761;
    }

    public void setWavelength761(double wavelength761) {
        this.wavelength761 = wavelength761;
    }

    public double getWavelength762() {
        return wavelength762;
    }

    public void setWavelength762(double wavelength762) {
        this.wavelength762 = wavelength762;
    }

    public double getWavelength763() {
        return wavelength763;
    }

    public void setWavelength763(double wavelength763) {
        this.wavelength763 = wavelength763;
    }

    public double getWavelength764() {
        return wavelength764;
    }

    public void setWavelength764(double wavelength764) {
        this.wavelength764 = wavelength764;
    }

    public double getWavelength765() {
        return wavelength765;
    }

    public void setWavelength765(double wavelength765) {
        this.wavelength765 = wavelength765;
    }

    public double getWavelength766() {
        return wavelength766;
    }

    public void setWavelength766(double wavelength766) {
        this.wavelength766 = wavelength766;
    }

    public double getWavelength767() {
        return wavelength767;
    }

    public void setWavelength767(double wavelength767) {
        this.wavelength767 = wavelength767;
    }

    public double getWavelength768() {
        return wavelength768;
    }

    public void setWavelength768(double wavelength768) {
        this.wavelength768 = wavelength768;
    }

    public double getWavelength769() {
        return wavelength769;
    }

    public void setWavelength769(double wavelength769) {
        this.wavelength769 = wavelength769;
    }

    /**
     * Reads index 390. Ten getters lie above it.
     */
    public double getWavelength770() {
        return wavelength770;
    }

    public void setWavelength770(double wavelength770) {
        this.wavelength770 = wavelength770;
    }

    public double getWavelength771() {
        return wavelength771;
    }

    public void setWavelength771(double wavelength771) {
        this.wavelength771 = wavelength771;
    }

    public double getWavelength772() {
        return wavelength772;
    }

    public void setWavelength772(double wavelength772) {
        this.wavelength772 = wavelength772;
    }

    public double getWavelength773() {
        return wavelength773;
    }

    public void setWavelength773(double wavelength773) {
        this.wavelength773 = wavelength773;
    }

    public double getWavelength774() {
        return wavelength774;
    }

    public void setWavelength774(double wavelength774) {
        this.wavelength774 = wavelength774;
    }

    public double getWavelength775() {
        return wavelength775;
    }

    public void setWavelength775(double wavelength775) {
        this.wavelength775 = wavelength775;
    }

    public double getWavelength776() {
        return wavelength776;
    }

    public void setWavelength776(double wavelength776) {
        this.wavelength776 = wavelength776;
    }

    public double getWavelength777() {
        return wavelength777;
    }

    public void setWavelength777(double wavelength777) {
        this.wavelength777 = wavelength777;
    }

    public double getWavelength778() {
        return wavelength778;
    }

    public void setWavelength778(double wavelength778) {
        this.wavelength778 = wavelength778;
    }

    /**
     * Reads index 399, the second-to-last value.
     */
    public double getWavelength779() {
        return wavelength779;
    }

    /**
     * Writes index 399. Only getWavelength779, Gson output under "779" and the _$779 toString
     * entry reflect the change.
     */
    public void setWavelength779(double wavelength779) {
        this.wavelength779 = wavelength779;
    }

    /**
     * Reads the final value, at index 400, so an inclusive loop over keys 380..780 ends here after
     * 401 calls.
     */
    public double getWavelength780() {
        return wavelength780;
    }

    /**
     * Writes the final value. A loop that fills keys by counting from 380 must include 780 itself,
     * or this field stays at 0.0.
     */
    public void setWavelength780(double wavelength780) {
        this.wavelength780 = wavelength780;
    }

    /**
     * toString reads the 401 fields directly rather than through the getters, so an override of a
     * getter in a subclass would not change what is printed.
     */
    @Override
    public String toString() {
        // Every value is converted with Double.toString. An all-zero bean therefore prints
        // "SpectrumPointsBean{", then "_$380=0.0", then 400 entries like ", _$381=0.0", then "}",
        // which is 19 + 9 + 400 × 11 + 1 = 4429 characters. Magnitudes below 0.001 or at least
        // 10^7 switch to exponent form, so 0.0001 prints as 1.0E-4. The closing '}' is a char
        // literal, which is appended as a character because the left side is already a String.
        return "SpectrumPointsBean{" +
                "_$380=" + wavelength380 +
                ", _$381=" + wavelength381 +
                ", _$382=" + wavelength382 +
                ", _$383=" + wavelength383 +
                ", _$384=" + wavelength384 +
                ", _$385=" + wavelength385 +
                ", _$386=" + wavelength386 +
                ", _$387=" + wavelength387 +
                ", _$388=" + wavelength388 +
                ", _$389=" + wavelength389 +
                ", _$390=" + wavelength390 +
                ", _$391=" + wavelength391 +
                ", _$392=" + wavelength392 +
                ", _$393=" + wavelength393 +
                ", _$394=" + wavelength394 +
                ", _$395=" + wavelength395 +
                ", _$396=" + wavelength396 +
                ", _$397=" + wavelength397 +
                ", _$398=" + wavelength398 +
                ", _$399=" + wavelength399 +
                ", _$400=" + wavelength400 +
                ", _$401=" + wavelength401 +
                ", _$402=" + wavelength402 +
                ", _$403=" + wavelength403 +
                ", _$404=" + wavelength404 +
                ", _$405=" + wavelength405 +
                ", _$406=" + wavelength406 +
                ", _$407=" + wavelength407 +
                ", _$408=" + wavelength408 +
                ", _$409=" + wavelength409 +
                ", _$410=" + wavelength410 +
                ", _$411=" + wavelength411 +
                ", _$412=" + wavelength412 +
                ", _$413=" + wavelength413 +
                ", _$414=" + wavelength414 +
                ", _$415=" + wavelength415 +
                ", _$416=" + wavelength416 +
                ", _$417=" + wavelength417 +
                ", _$418=" + wavelength418 +
                ", _$419=" + wavelength419 +
                ", _$420=" + wavelength420 +
                ", _$421=" + wavelength421 +
                ", _$422=" + wavelength422 +
                ", _$423=" + wavelength423 +
                ", _$424=" + wavelength424 +
                ", _$425=" + wavelength425 +
                ", _$426=" + wavelength426 +
                ", _$427=" + wavelength427 +
                ", _$428=" + wavelength428 +
                ", _$429=" + wavelength429 +
                ", _$430=" + wavelength430 +
                ", _$431=" + wavelength431 +
                ", _$432=" + wavelength432 +
                ", _$433=" + wavelength433 +
                ", _$434=" + wavelength434 +
                ", _$435=" + wavelength435 +
                ", _$436=" + wavelength436 +
                ", _$437=" + wavelength437 +
                ", _$438=" + wavelength438 +
                ", _$439=" + wavelength439 +
                ", _$440=" + wavelength440 +
                ", _$441=" + wavelength441 +
                ", _$442=" + wavelength442 +
                ", _$443=" + wavelength443 +
                ", _$444=" + wavelength444 +
                ", _$445=" + wavelength445 +
                ", _$446=" + wavelength446 +
                ", _$447=" + wavelength447 +
                ", _$448=" + wavelength448 +
                ", _$449=" + wavelength449 +
                ", _$450=" + wavelength450 +
                ", _$451=" + wavelength451 +
                ", _$452=" + wavelength452 +
                ", _$453=" + wavelength453 +
                ", _$454=" + wavelength454 +
                ", _$455=" + wavelength455 +
                ", _$456=" + wavelength456 +
                ", _$457=" + wavelength457 +
                ", _$458=" + wavelength458 +
                ", _$459=" + wavelength459 +
                ", _$460=" + wavelength460 +
                ", _$461=" + wavelength461 +
                ", _$462=" + wavelength462 +
                ", _$463=" + wavelength463 +
                ", _$464=" + wavelength464 +
                ", _$465=" + wavelength465 +
                ", _$466=" + wavelength466 +
                ", _$467=" + wavelength467 +
                ", _$468=" + wavelength468 +
                ", _$469=" + wavelength469 +
                ", _$470=" + wavelength470 +
                ", _$471=" + wavelength471 +
                ", _$472=" + wavelength472 +
                ", _$473=" + wavelength473 +
                ", _$474=" + wavelength474 +
                ", _$475=" + wavelength475 +
                ", _$476=" + wavelength476 +
                ", _$477=" + wavelength477 +
                ", _$478=" + wavelength478 +
                ", _$479=" + wavelength479 +
                ", _$480=" + wavelength480 +
                ", _$481=" + wavelength481 +
                ", _$482=" + wavelength482 +
                ", _$483=" + wavelength483 +
                ", _$484=" + wavelength484 +
                ", _$485=" + wavelength485 +
                ", _$486=" + wavelength486 +
                ", _$487=" + wavelength487 +
                ", _$488=" + wavelength488 +
                ", _$489=" + wavelength489 +
                ", _$490=" + wavelength490 +
                ", _$491=" + wavelength491 +
                ", _$492=" + wavelength492 +
                ", _$493=" + wavelength493 +
                ", _$494=" + wavelength494 +
                ", _$495=" + wavelength495 +
                ", _$496=" + wavelength496 +
                ", _$497=" + wavelength497 +
                ", _$498=" + wavelength498 +
                ", _$499=" + wavelength499 +
                ", _$500=" + wavelength500 +
                ", _$501=" + wavelength501 +
                ", _$502=" + wavelength502 +
                ", _$503=" + wavelength503 +
                ", _$504=" + wavelength504 +
                ", _$505=" + wavelength505 +
                ", _$506=" + wavelength506 +
                ", _$507=" + wavelength507 +
                ", _$508=" + wavelength508 +
                ", _$509=" + wavelength509 +
                ", _$510=" + wavelength510 +
                ", _$511=" + wavelength511 +
                ", _$512=" + wavelength512 +
                ", _$513=" + wavelength513 +
                ", _$514=" + wavelength514 +
                ", _$515=" + wavelength515 +
                ", _$516=" + wavelength516 +
                ", _$517=" + wavelength517 +
                ", _$518=" + wavelength518 +
                ", _$519=" + wavelength519 +
                ", _$520=" + wavelength520 +
                ", _$521=" + wavelength521 +
                ", _$522=" + wavelength522 +
                ", _$523=" + wavelength523 +
                ", _$524=" + wavelength524 +
                ", _$525=" + wavelength525 +
                ", _$526=" + wavelength526 +
                ", _$527=" + wavelength527 +
                ", _$528=" + wavelength528 +
                ", _$529=" + wavelength529 +
                ", _$530=" + wavelength530 +
                ", _$531=" + wavelength531 +
                ", _$532=" + wavelength532 +
                ", _$533=" + wavelength533 +
                ", _$534=" + wavelength534 +
                ", _$535=" + wavelength535 +
                ", _$536=" + wavelength536 +
                ", _$537=" + wavelength537 +
                ", _$538=" + wavelength538 +
                ", _$539=" + wavelength539 +
                ", _$540=" + wavelength540 +
                ", _$541=" + wavelength541 +
                ", _$542=" + wavelength542 +
                ", _$543=" + wavelength543 +
                ", _$544=" + wavelength544 +
                ", _$545=" + wavelength545 +
                ", _$546=" + wavelength546 +
                ", _$547=" + wavelength547 +
                ", _$548=" + wavelength548 +
                ", _$549=" + wavelength549 +
                ", _$550=" + wavelength550 +
                ", _$551=" + wavelength551 +
                ", _$552=" + wavelength552 +
                ", _$553=" + wavelength553 +
                ", _$554=" + wavelength554 +
                ", _$555=" + wavelength555 +
                ", _$556=" + wavelength556 +
                ", _$557=" + wavelength557 +
                ", _$558=" + wavelength558 +
                ", _$559=" + wavelength559 +
                ", _$560=" + wavelength560 +
                ", _$561=" + wavelength561 +
                ", _$562=" + wavelength562 +
                ", _$563=" + wavelength563 +
                ", _$564=" + wavelength564 +
                ", _$565=" + wavelength565 +
                ", _$566=" + wavelength566 +
                ", _$567=" + wavelength567 +
                ", _$568=" + wavelength568 +
                ", _$569=" + wavelength569 +
                ", _$570=" + wavelength570 +
                ", _$571=" + wavelength571 +
                ", _$572=" + wavelength572 +
                ", _$573=" + wavelength573 +
                ", _$574=" + wavelength574 +
                ", _$575=" + wavelength575 +
                ", _$576=" + wavelength576 +
                ", _$577=" + wavelength577 +
                ", _$578=" + wavelength578 +
                ", _$579=" + wavelength579 +
                ", _$580=" + wavelength580 +
                ", _$581=" + wavelength581 +
                ", _$582=" + wavelength582 +
                ", _$583=" + wavelength583 +
                ", _$584=" + wavelength584 +
                ", _$585=" + wavelength585 +
                ", _$586=" + wavelength586 +
                ", _$587=" + wavelength587 +
                ", _$588=" + wavelength588 +
                ", _$589=" + wavelength589 +
                ", _$590=" + wavelength590 +
                ", _$591=" + wavelength591 +
                ", _$592=" + wavelength592 +
                ", _$593=" + wavelength593 +
                ", _$594=" + wavelength594 +
                ", _$595=" + wavelength595 +
                ", _$596=" + wavelength596 +
                ", _$597=" + wavelength597 +
                ", _$598=" + wavelength598 +
                ", _$599=" + wavelength599 +
                ", _$600=" + wavelength600 +
                ", _$601=" + wavelength601 +
                ", _$602=" + wavelength602 +
                ", _$603=" + wavelength603 +
                ", _$604=" + wavelength604 +
                ", _$605=" + wavelength605 +
                ", _$606=" + wavelength606 +
                ", _$607=" + wavelength607 +
                ", _$608=" + wavelength608 +
                ", _$609=" + wavelength609 +
                ", _$610=" + wavelength610 +
                ", _$611=" + wavelength611 +
                ", _$612=" + wavelength612 +
                ", _$613=" + wavelength613 +
                ", _$614=" + wavelength614 +
                ", _$615=" + wavelength615 +
                ", _$616=" + wavelength616 +
                ", _$617=" + wavelength617 +
                ", _$618=" + wavelength618 +
                ", _$619=" + wavelength619 +
                ", _$620=" + wavelength620 +
                ", _$621=" + wavelength621 +
                ", _$622=" + wavelength622 +
                ", _$623=" + wavelength623 +
                ", _$624=" + wavelength624 +
                ", _$625=" + wavelength625 +
                ", _$626=" + wavelength626 +
                ", _$627=" + wavelength627 +
                ", _$628=" + wavelength628 +
                ", _$629=" + wavelength629 +
                ", _$630=" + wavelength630 +
                ", _$631=" + wavelength631 +
                ", _$632=" + wavelength632 +
                ", _$633=" + wavelength633 +
                ", _$634=" + wavelength634 +
                ", _$635=" + wavelength635 +
                ", _$636=" + wavelength636 +
                ", _$637=" + wavelength637 +
                ", _$638=" + wavelength638 +
                ", _$639=" + wavelength639 +
                ", _$640=" + wavelength640 +
                ", _$641=" + wavelength641 +
                ", _$642=" + wavelength642 +
                ", _$643=" + wavelength643 +
                ", _$644=" + wavelength644 +
                ", _$645=" + wavelength645 +
                ", _$646=" + wavelength646 +
                ", _$647=" + wavelength647 +
                ", _$648=" + wavelength648 +
                ", _$649=" + wavelength649 +
                ", _$650=" + wavelength650 +
                ", _$651=" + wavelength651 +
                ", _$652=" + wavelength652 +
                ", _$653=" + wavelength653 +
                ", _$654=" + wavelength654 +
                ", _$655=" + wavelength655 +
                ", _$656=" + wavelength656 +
                ", _$657=" + wavelength657 +
                ", _$658=" + wavelength658 +
                ", _$659=" + wavelength659 +
                ", _$660=" + wavelength660 +
                ", _$661=" + wavelength661 +
                ", _$662=" + wavelength662 +
                ", _$663=" + wavelength663 +
                ", _$664=" + wavelength664 +
                ", _$665=" + wavelength665 +
                ", _$666=" + wavelength666 +
                ", _$667=" + wavelength667 +
                ", _$668=" + wavelength668 +
                ", _$669=" + wavelength669 +
                ", _$670=" + wavelength670 +
                ", _$671=" + wavelength671 +
                ", _$672=" + wavelength672 +
                ", _$673=" + wavelength673 +
                ", _$674=" + wavelength674 +
                ", _$675=" + wavelength675 +
                ", _$676=" + wavelength676 +
                ", _$677=" + wavelength677 +
                ", _$678=" + wavelength678 +
                ", _$679=" + wavelength679 +
                ", _$680=" + wavelength680 +
                ", _$681=" + wavelength681 +
                ", _$682=" + wavelength682 +
                ", _$683=" + wavelength683 +
                ", _$684=" + wavelength684 +
                ", _$685=" + wavelength685 +
                ", _$686=" + wavelength686 +
                ", _$687=" + wavelength687 +
                ", _$688=" + wavelength688 +
                ", _$689=" + wavelength689 +
                ", _$690=" + wavelength690 +
                ", _$691=" + wavelength691 +
                ", _$692=" + wavelength692 +
                ", _$693=" + wavelength693 +
                ", _$694=" + wavelength694 +
                ", _$695=" + wavelength695 +
                ", _$696=" + wavelength696 +
                ", _$697=" + wavelength697 +
                ", _$698=" + wavelength698 +
                ", _$699=" + wavelength699 +
                ", _$700=" + wavelength700 +
                ", _$701=" + wavelength701 +
                ", _$702=" + wavelength702 +
                ", _$703=" + wavelength703 +
                ", _$704=" + wavelength704 +
                ", _$705=" + wavelength705 +
                ", _$706=" + wavelength706 +
                ", _$707=" + wavelength707 +
                ", _$708=" + wavelength708 +
                ", _$709=" + wavelength709 +
                ", _$710=" + wavelength710 +
                ", _$711=" + wavelength711 +
                ", _$712=" + wavelength712 +
                ", _$713=" + wavelength713 +
                ", _$714=" + wavelength714 +
                ", _$715=" + wavelength715 +
                ", _$716=" + wavelength716 +
                ", _$717=" + wavelength717 +
                ", _$718=" + wavelength718 +
                ", _$719=" + wavelength719 +
                ", _$720=" + wavelength720 +
                ", _$721=" + wavelength721 +
                ", _$722=" + wavelength722 +
                ", _$723=" + wavelength723 +
                ", _$724=" + wavelength724 +
                ", _$725=" + wavelength725 +
                ", _$726=" + wavelength726 +
                ", _$727=" + wavelength727 +
                ", _$728=" + wavelength728 +
                ", _$729=" + wavelength729 +
                ", _$730=" + wavelength730 +
                ", _$731=" + wavelength731 +
                ", _$732=" + wavelength732 +
                ", _$733=" + wavelength733 +
                ", _$734=" + wavelength734 +
                ", _$735=" + wavelength735 +
                ", _$736=" + wavelength736 +
                ", _$737=" + wavelength737 +
                ", _$738=" + wavelength738 +
                ", _$739=" + wavelength739 +
                ", _$740=" + wavelength740 +
                ", _$741=" + wavelength741 +
                ", _$742=" + wavelength742 +
                ", _$743=" + wavelength743 +
                ", _$744=" + wavelength744 +
                ", _$745=" + wavelength745 +
                ", _$746=" + wavelength746 +
                ", _$747=" + wavelength747 +
                ", _$748=" + wavelength748 +
                ", _$749=" + wavelength749 +
                ", _$750=" + wavelength750 +
                ", _$751=" + wavelength751 +
                ", _$752=" + wavelength752 +
                ", _$753=" + wavelength753 +
                ", _$754=" + wavelength754 +
                ", _$755=" + wavelength755 +
                ", _$756=" + wavelength756 +
                ", _$757=" + wavelength757 +
                ", _$758=" + wavelength758 +
                ", _$759=" + wavelength759 +
                ", _$760=" + wavelength760 +
                ", _$761=" + wavelength761 +
                ", _$762=" + wavelength762 +
                ", _$763=" + wavelength763 +
                ", _$764=" + wavelength764 +
                ", _$765=" + wavelength765 +
                ", _$766=" + wavelength766 +
                ", _$767=" + wavelength767 +
                ", _$768=" + wavelength768 +
                ", _$769=" + wavelength769 +
                ", _$770=" + wavelength770 +
                ", _$771=" + wavelength771 +
                ", _$772=" + wavelength772 +
                ", _$773=" + wavelength773 +
                ", _$774=" + wavelength774 +
                ", _$775=" + wavelength775 +
                ", _$776=" + wavelength776 +
                ", _$777=" + wavelength777 +
                ", _$778=" + wavelength778 +
                ", _$779=" + wavelength779 +
                ", _$780=" + wavelength780 +
                '}';
    }
}
