/*
 * Turns text and bytes into transfer form and back, using the standard, MIME and URL-safe Base64
 * codecs from java.util.Base64, a keyed XOR scramble and deflate compression. With onoff true,
 * toTran takes the UTF-8 bytes, optionally deflates them, optionally scrambles them, then
 * Base64-encodes them. With onoff false it undoes the same steps in reverse order, so both ends
 * must pass the same encrytype, cryptid and compresstype.
 */
package inet.cb;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Random;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

/**
 * PTool 的编码: Base64、按键值的字节扰码、传输串
 */
class PToolCodec {
	/** Base64 解码 */
	static byte[] decode64(byte[] tar) {
		// The MIME decoder skips characters outside the Base64 alphabet, such as line breaks,
		// instead of rejecting them.
		return Base64.getMimeDecoder().decode(tar);
	}

	/** 按键值还原 encrypt 扰码的字节 */
	static byte[] decrypt(int key_type, int info_type, int cross_len, byte[] tar) {
		// XOR with the same key stream is its own inverse, so scrambling again with the same three
		// key values restores the bytes.
		return encrypt(key_type, info_type, cross_len, tar);
	}

	/** Base64 编码 */
	static byte[] encode64(byte[] tar) {
		return Base64.getEncoder().encode(tar);
	}

	/** 按键值扰码字节, 字符串取其 UTF-8 字节 */
	static byte[] encrypt(int key_type, int info_type, int cross_len, Object tar) {
		// A byte array is cloned, so the caller's array keeps its content; any other type fails
		// the cast.
		byte[] bs = (tar instanceof String) ? utf8((String)tar) : ((byte[])tar).clone();
		// The keys are packed into one seed at bit offsets 40, 20 and 0, and equal seeds give
		// equal Random sequences. For example, key_type 3, info_type 7 and cross_len 0 give the
		// seed 3298534883328 ^ 7340032 = 3298542223360.
		Random r = new Random(((long)key_type << 40) ^ ((long)info_type << 20) ^ cross_len);
		for (int i = 0; i < bs.length; i++)
			bs[i] ^= r.nextInt(256);
		return bs;
	}

	/** 网址与文件名用的 Base64 解码 */
	static byte[] decodebas64(byte[] tar) {
		return Base64.getUrlDecoder().decode(tar);
	}

	/** 网址与文件名用的 Base64 编码 */
	static byte[] encodebas64(byte[] tar) {
		return Base64.getUrlEncoder().encode(tar);
	}

	static String toTran(String source, int compresstype) {
		return toTran(source, true, 0, 0, compresstype);
	}

	/** 传输串: onoff 为 true 时 UTF-8、压缩、扰码、Base64, 否则反向还原 */
	static String toTran(String source, boolean onoff, int encrytype, int cryptid, int compresstype) {
		try {
			byte[] bs;
			if (onoff) {
				bs = utf8(source);
				if (compresstype > 0)
					bs = zip(bs, true);
				if (encrytype > 0)
					bs = encrypt(encrytype, cryptid, 0, bs);
				// ISO-8859-1 maps each Base64 byte to one char, and the decode branch uses it to
				// get the same bytes back.
				return new String(encode64(bs), "ISO-8859-1");
			}
			bs = decode64(source.getBytes("ISO-8859-1"));
			if (encrytype > 0)
				bs = decrypt(encrytype, cryptid, 0, bs);
			if (compresstype > 0)
				bs = zip(bs, false);
			return new String(bs, "UTF-8");
		} catch (Exception e) {
			// Bad Base64 or broken deflate data is rethrown unchecked, carrying only the message.
			throw new RuntimeException(e.getMessage());
		}
	}

	private static byte[] utf8(String s) {
		try {
			return s.getBytes("UTF-8");
		} catch (Exception e) {
			return s.getBytes();
		}
	}

	private static byte[] zip(byte[] bs, boolean deflate) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		java.io.OutputStream os = deflate ? new DeflaterOutputStream(bo) : new InflaterOutputStream(bo);
		os.write(bs);
		// close finishes the deflate stream or flushes the inflated rest into bo, so it must come
		// before toByteArray.
		os.close();
		return bo.toByteArray();
	}
}
