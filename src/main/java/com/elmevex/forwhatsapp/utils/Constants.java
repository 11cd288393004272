/*
 * Holds the intent extra keys used between screens and the WhatsApp package names that
 * WhatsAppHelper checks. A key must be the same on the sending and the receiving side of an
 * intent, so these constants are the single copy.
 */
package com.elmevex.forwhatsapp.utils;

/** Names shared by the screens, the provider and WhatsApp. */
public final class Constants {
    public static final String EXTRA_PACKS = "sticker_packs";
    public static final String EXTRA_STICKER_PACK = "sticker_pack";
    public static final String EXTRA_OPEN_DETAIL = "open_detail";
    public static final String EXTRA_POSITION = "position";

    /** The extras that WhatsApp reads from the ENABLE_STICKER_PACK intent. */
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    /**
     * These values are names WhatsApp looks up in the intent, so they must stay exactly as
     * written.
     */
    public static final String EXTRA_STICKER_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";

    public static final String WHATSAPP_PACKAGE = "com.whatsapp";
    public static final String BUSINESS_PACKAGE = "com.whatsapp.w4b";

    /** The most preview stickers a row of the pack list shows. */
    public static final int MAX_COLUMNS = 8;

    private Constants() {
    }
}
