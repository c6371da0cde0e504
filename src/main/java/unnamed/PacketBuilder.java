/*
 * Builds and splits frames for a block-based packet protocol. encryptPacket joins the lock fields,
 * pads them to a multiple of 16 bytes, and encrypts them under a key made of the minute plus the
 * session key. buildFrame then wraps the cipher bytes in header and tail text, encrypting the
 * whole frame again when the constructor key is set. buildFrame reads the mode, lengthHex and
 * cipherBlock fields that encryptPacket sets, so that call comes first. The static methods cut a
 * frame into 16-byte blocks and reassemble the blocks received.
 */
package unnamed;

import android.annotation.SuppressLint;

import java.sql.Date;
import java.text.SimpleDateFormat;

@SuppressLint("SimpleDateFormat")
public class PacketBuilder {
	private String header = "B8C1";
	private String type = "22";
	private String id = null;
	private String mode;
	private String timestamp;
	private String zeros = "000000"; // 留空
	private String lengthHex; // 数据长度 十六进制形式
	private byte[] cipherBlock;
	private String pad; // 填充 2字节(4)
	private String tailPrefix = "00000000";
	private String tail = "76B7"; // 数据包结尾
	private String key = null; // 通信两级加密

	public PacketBuilder(String id, String key) {
		this.id = id;
		this.key = key;
	}

	public byte[] encryptPacket(String lockId, String lockKey, String lockSn,
			String sessionKey) {
		mode = "0C";
		// The encryption key starts with the local time as MMddHHmm, so it changes every minute.
		String time = new SimpleDateFormat("MMddHHmm")
				.format(new Date(System.currentTimeMillis()));
		String miscode = time + sessionKey;
		String hexLength = lockId + lockKey + lockSn;
		// The unpadded character count is written in lowercase hex without leading zeros, e.g. 40
		// characters gives "28".
		lengthHex = Integer.toHexString(hexLength.length());
		try {
			String packetData = pad(hexLength);
			cipherBlock = AesHexCrypto.encryptWithKey(miscode,
					packetData.getBytes());
			return buildFrame(packetData);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public byte[] buildFrame(String body) {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmm");
		timestamp = f.format(new Date(System.currentTimeMillis()));
		String header_text = type + id + mode + timestamp + zeros + lengthHex; // header
																				// text
		String tail_text = header_text + body + tailPrefix;
		byte[] packet = null;
		pad = "0000";
		// Without a cipher block, the frame holds only the header and the tail text.
		if (cipherBlock == null) {
			packet = ByteUtil.concatAll(
					(header + header_text).getBytes(),
					(tailPrefix + pad + tail).getBytes());
		} else {
			packet = ByteUtil.concatAll((header + header_text).getBytes(),
					cipherBlock, (tailPrefix + pad + tail).getBytes());
		}
		// With a key, the whole frame is encrypted. If encryption fails, null is
		// returned.
		if (key != null) {
			try {
				byte[] pack = AesHexCrypto.encryptWithKey(key, packet);
				return pack;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return packet;
		}
	}

	/**
	 * Block number count becomes "DA", then 16 bytes, then a two-character lowercase hex sequence;
	 * the last whole block ends in "FF" instead. A count past the last whole block returns null,
	 * and trailing bytes short of 16 are never sent. For a 48-byte source, blocks 0, 1 and 2 end
	 * "00", "01" and "FF".
	 */
	public static byte[] getBlock(byte[] source, int count) {
		int blockSize = 16;
		int blockCount = source.length / blockSize;
		byte[] block = null;
		if (count > blockCount - 1) {
			return null;
		} else if (count == blockCount - 1) {
			byte[] cipherBlock = ByteUtil.copyRange(source, count * blockSize,
					blockSize);
			block = ByteUtil.concatAll("DA".getBytes(), cipherBlock,
					"FF".getBytes()); // 固定流水号
		} else {
			byte[] cipherBlock = ByteUtil.copyRange(source, count * blockSize,
					blockSize);
			String t = Integer.toHexString(count);
			if (t.length() <= 1) {
				t = "0" + t;
			}
			block = ByteUtil.concatAll("DA".getBytes(), cipherBlock,
					t.getBytes());
		}
		return block;
	}

	/**
	 * Puts fixed ASCII markers around a block before it is sent.
	 */
	public static byte[] wrap(byte[] block) {
		byte[] buffer = ByteUtil.concatAll("A8D3".getBytes(), block,
				"95B4".getBytes());
		return buffer;
	}

	/**
	 * Accepts a buffer that starts with "DA" and is at least 20 bytes, the 2+16+2 layout that
	 * getBlock produces, and returns the 16 bytes after the prefix.
	 */
	public static byte[] unwrap(byte[] buffer) {
		String packet_header = "DA";
		String s = new String(buffer);
		// 判断有效性
		if (CommonUtil.isNotEmpty(s) && s.startsWith(packet_header)
				&& buffer.length >= 20) {
			byte[] block = ByteUtil.copyRange(buffer, 2, 16);
			return block;
		} else {
			return null;
		}
	}

	/**
	 * Reads bytes 18 and 19, where getBlock places the sequence characters.
	 */
	public static String readType(byte[] block) {
		String packet_header = "DA";
		String s = new String(block);
		// 判断有效性
		if (CommonUtil.isNotEmpty(s) && s.startsWith(packet_header)
				&& block.length >= 20) {
			byte[] typeBytes = ByteUtil.copyRange(block, 18, 2);
			String type = new String(typeBytes);
			return type;
		} else {
			return null;
		}
	}

	/**
	 * A null buffer leaves packet unchanged. An invalid buffer returns null, discarding everything
	 * gathered so far, so reassembly must start over.
	 */
	public static byte[] appendPayload(byte[] packet, byte[] buffer) {
		if (buffer != null) {
			byte[] block = unwrap(buffer);
			if (block != null) {
				if (packet == null) {
					packet = block;
				} else {
					packet = ByteUtil.concatAll(packet, block);
				}
			} else {
				packet = null;
			}
		}
		return packet;
	}

	/**
	 * Fills with ASCII '0' up to the next multiple of 16 bytes, e.g. 40 bytes gains eight to reach
	 * 48; a length that is already a multiple stays unchanged.
	 */
	private String pad(String hexLength) {
		String padding = "00000000000000000000000000000000000000000000000000000000";
		int len = hexLength.getBytes().length;
		if (len % 16 != 0) {
			len = (len / 16 + 1) * 16;
		}
		return hexLength + padding.substring(0, len - hexLength.getBytes().length);
	}
}
