/*
 * Reads every block of a Mifare Classic card and gives the listener a grid of hex strings, sector
 * by block, or a Chinese error message. All card I/O is synchronous on the caller's thread, and
 * each path ends in a single listener call.
 */
package com.evvitor.aibaopos.utils;

import android.nfc.Tag;
import android.nfc.tech.MifareClassic;

import java.io.IOException;

/**
 * Reads a Mifare Classic IC card: every sector, opened with the default key (A, then B), as
 * data[sector][block] in upper-case hex.
 */
public class NfcUtil {

    public static void readTag(Tag tag, OnNfcReadListener listener) {
        // A null tag or a card without Mifare Classic technology ends here, before any connection
        // is opened.
        MifareClassic mfc = tag == null ? null : MifareClassic.get(tag);
        if (mfc == null) {
            listener.onFail("不支持该卡类型");
            return;
        }
        try {
            mfc.connect();
            String[][] data = new String[mfc.getSectorCount()][];
            for (int s = 0; s < data.length; s++) {
                // Key B is tried only when key A fails; the first sector that opens with neither
                // key ends the whole read, and no partial data is returned.
                if (!mfc.authenticateSectorWithKeyA(s, MifareClassic.KEY_DEFAULT)
                        && !mfc.authenticateSectorWithKeyB(s, MifareClassic.KEY_DEFAULT)) {
                    listener.onFail("IC卡第" + s + "扇区密码验证失败");
                    return;
                }
                // Sectors on 4K cards differ in size (4 blocks, then 16), so the first block and
                // the block count come from the card rather than from s * 4.
                int first = mfc.sectorToBlock(s);
                data[s] = new String[mfc.getBlockCountInSector(s)];
                for (int b = 0; b < data[s].length; b++) {
                    data[s][b] = hex(mfc.readBlock(first + b));
                }
            }
            listener.onSuccess(data);
        } catch (IOException e) {
            listener.onFail("读卡失败：" + e.getMessage());
        } finally {
            try {
                // Close failures are ignored, so they cannot replace the result already sent.
                mfc.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Two hex digits per byte; masking with 0x0F drops the sign bits, so byte -1 gives
            // "ff", later upper-cased to "FF".
            sb.append(Character.forDigit((b >> 4) & 0x0F, 16)).append(Character.forDigit(b & 0x0F, 16));
        }
        return sb.toString().toUpperCase();
    }

    public interface OnNfcReadListener {
        void onSuccess(String[][] data);

        void onFail(String msg);
    }
}
