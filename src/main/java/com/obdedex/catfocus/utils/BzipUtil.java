/*
 * Turns a comma-separated list of decimal byte values into raw bytes, bzip2-decompresses them with
 * Commons Compress and returns the result as text. The public method parses the input and owns the
 * in-memory streams, while the private overload only copies decompressed bytes from one stream to
 * the other. Any parse or decompression failure ends in an empty string instead of an exception.
 */
package com.obdedex.catfocus.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

public class BzipUtil {
 
       /**
        * Chunk size, in bytes, for each read in the copy loop.
        */
       private static final int  BUFFER = 8;

        public static String uncompress(String str){ 
            ByteArrayInputStream in = null;
            ByteArrayOutputStream out = null;
            String decompressed = "";
            try {
                // Each token becomes one byte, and the cast wraps values outside -128..127, so
                // "200" and "-56" both give -56. An empty or non-numeric token, including a wholly
                // empty input, throws, and the result becomes "".
                String [] data = str.split(",");
                byte buffer[] = new byte[data.length];
                for(int i = 0 ; i < data.length; i++) {
                    buffer[i] = (byte)Integer.parseInt(data[i]);
                }
                in = new ByteArrayInputStream(buffer);
                out = new ByteArrayOutputStream();
                BzipUtil.uncompress(in, out);
                // Decodes the decompressed bytes with the platform default charset.
                decompressed = out.toString();

            } catch (Exception e) {
                // Catches parse errors and the IOException rethrown by the private overload, so
                // callers get "" whenever decompression fails.
                decompressed = "";
            }finally {
                if(in != null){
                    try {
                        in.close();
                    } catch (IOException e) {
                        System.out.println("BzipUtil.uncompress:" + e.toString());
                    }
                }
                if(out != null){
                    try {
                        out.close();
                    } catch (IOException e) {
                        System.out.println("BzipUtil.uncompress:" + e.toString());
                    }
                }
            } 
            return decompressed;
        }



        private static void uncompress(InputStream in, OutputStream out) throws IOException{ 
            BZip2CompressorInputStream bzipIn = null;
            try {
                bzipIn = new BZip2CompressorInputStream (in);
                int count;
                byte data[] = new byte[BUFFER];
                // read returns -1 only at the end of the bzip2 stream. Each chunk holds at most
                // BUFFER bytes, and only count bytes are written, because the last chunk may be
                // short.
                while ((count = bzipIn.read(data, 0, BUFFER)) != -1) {
                    out.write(data, 0, count);
                }
                out.flush();
            } catch (IOException e){
                System.out.println("BzipUtil.uncompress:" + e.toString());
                // Rethrown after logging so the public method's catch turns the failure into an
                // empty result.
                throw e;
            } finally{
                if(bzipIn != null){
                    try {
                        bzipIn.close();
                    } catch (IOException e) {
                        System.out.println("BzipUtil.uncompress:" + e.toString());
                    }
                }
            }
        }
    }
