/*
 * Checks BatteryUtil's status-and-percent string, and BzipUtil's decoding of bzip2 data written as
 * comma-separated unsigned byte values.
 */
package com.obdedex.catfocus.utils;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.BatteryManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.StringJoiner;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryAndBzipTest {

    @Test
    public void batteryInfoIsStatusAndPercent() {
        // Before any sticky battery broadcast has been sent, the info is empty.
        assertEquals("", BatteryUtil.getBatteryInfo());
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, 2).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // The status comes first, then level over scale as a percent with two decimals: 45 of 100
        // gives 45.00.
        assertEquals("2-45.00", BatteryUtil.getBatteryInfo());
    }

    @Test
    public void uncompressesCommaSeparatedBzip2Bytes() throws Exception {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream out = new BZip2CompressorOutputStream(compressed)) {
            out.write("喵喵专注 focus for 25 minutes".getBytes(StandardCharsets.UTF_8));
        }
        StringJoiner bytes = new StringJoiner(",");
        for (byte b : compressed.toByteArray()) {
            // Masking with 0xff writes each byte as 0 to 255 instead of a negative number, which
            // is the form uncompress parses.
            bytes.add(Integer.toString(b & 0xff));
        }
        assertEquals("喵喵专注 focus for 25 minutes", BzipUtil.uncompress(bytes.toString()));
        // A token that is not a number, or a stream cut short, yields an empty string instead of
        // an exception.
        assertEquals("", BzipUtil.uncompress("66,90,104,x"));
        assertEquals("", BzipUtil.uncompress("66,90,104,57,1,2,3"));
    }
}
