/*
 * Stand-in for the TAS client SDK's wire format (the real SDK lays messages out as the protocol XML
 * describes). Here each frame is: int length of the rest, then the platform header, the header and the
 * body, each as an int length and the UTF-8 JSON of its key/value pairs. The stand-in server
 * (stubs/server) speaks the same frames through this class.
 */
package com.btb.meap.mas.tas.client;

import com.btb.meap.mas.tas.bean.TasBean;
import com.btb.meap.mas.tas.bean.platform.PlatformHeader;
import com.btb.meap.mas.tas.client.message.TasMessage;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.MessageToByteEncoder;

public final class TasCodec {
	private static final Gson GSON = new GsonBuilder().serializeNulls().create();
	private static final int MAX_FRAME = 64 * 1024 * 1024;

	private TasCodec() {
	}

	/** Adds the frame decoder and the message encoder; decoded frames reach the next handler as ByteBuf. */
	public static void addTo(ChannelPipeline pipeline) {
		pipeline.addLast(new LengthFieldBasedFrameDecoder(MAX_FRAME, 0, 4, 0, 4));
		pipeline.addLast(new MessageToByteEncoder<TasMessage>(TasMessage.class) {
			@Override
			protected void encode(ChannelHandlerContext ctx, TasMessage msg, ByteBuf out) {
				byte[][] parts = {bytes(msg.getPlatformHeader()), bytes(msg.getHeader()), bytes(msg.getBody())};
				out.writeInt(12 + parts[0].length + parts[1].length + parts[2].length);
				for (byte[] part : parts) {
					out.writeInt(part.length);
					out.writeBytes(part);
				}
			}
		});
	}

	/**
	 * Reads one frame (without its leading length) into platform header, header and body. The
	 * platform header gets HEADER_LENGTH and BODY_LENGTH of what was read.
	 */
	public static Object[] decode(ByteBuf frame) {
		PlatformHeader platformHeader = new PlatformHeader();
		fill(platformHeader, read(frame));
		String header = read(frame);
		String body = read(frame);
		platformHeader.setValue("HEADER_LENGTH", header.getBytes(StandardCharsets.UTF_8).length);
		platformHeader.setValue("BODY_LENGTH", body.getBytes(StandardCharsets.UTF_8).length);
		TasBean headerBean = new TasBean();
		fill(headerBean, header);
		TasBean bodyBean = new TasBean();
		fill(bodyBean, body);
		return new Object[]{platformHeader, headerBean, bodyBean};
	}

	/**
	 * The JSON form of a bean value: beans become objects, collections and arrays become arrays, a file
	 * its contents in Base64 (null when it can't be read).
	 */
	public static JsonElement toJson(Object value) {
		if (value == null) {
			return JsonNull.INSTANCE;
		}
		if (value instanceof File) {
			try {
				return new JsonPrimitive(Base64.getEncoder().encodeToString(Files.readAllBytes(((File) value).toPath())));
			} catch (IOException e) {
				return JsonNull.INSTANCE;
			}
		}
		if (value instanceof TasBean) {
			return toJson(((TasBean) value).getParams());
		}
		if (value instanceof Map) {
			JsonObject object = new JsonObject();
			for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
				object.add(String.valueOf(entry.getKey()), toJson(entry.getValue()));
			}
			return object;
		}
		if (value instanceof Collection) {
			JsonArray array = new JsonArray();
			for (Object item : (Collection<?>) value) {
				array.add(toJson(item));
			}
			return array;
		}
		if (value.getClass().isArray()) {
			JsonArray array = new JsonArray();
			for (int i = 0; i < Array.getLength(value); i++) {
				array.add(toJson(Array.get(value, i)));
			}
			return array;
		}
		return GSON.toJsonTree(value);
	}

	/** Objects come back as TasBean, arrays as lists, whole numbers as Integer or Long. */
	public static Object fromJson(JsonElement element) {
		if (element == null || element.isJsonNull()) {
			return null;
		}
		if (element.isJsonObject()) {
			TasBean bean = new TasBean();
			for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
				bean.setValue(entry.getKey(), fromJson(entry.getValue()));
			}
			return bean;
		}
		if (element.isJsonArray()) {
			List<Object> list = new ArrayList<>();
			for (JsonElement item : element.getAsJsonArray()) {
				list.add(fromJson(item));
			}
			return list;
		}
		JsonPrimitive primitive = element.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		}
		if (primitive.isNumber()) {
			BigDecimal number = primitive.getAsBigDecimal();
			try {
				long whole = number.longValueExact();
				return whole == (int) whole ? (Object) (int) whole : (Object) whole;
			} catch (ArithmeticException notWhole) {
				return number.doubleValue();
			}
		}
		return primitive.getAsString();
	}

	private static byte[] bytes(TasBean bean) {
		return (bean == null ? "{}" : GSON.toJson(toJson(bean))).getBytes(StandardCharsets.UTF_8);
	}

	private static String read(ByteBuf frame) {
		int length = frame.readInt();
		byte[] data = new byte[length];
		frame.readBytes(data);
		return new String(data, StandardCharsets.UTF_8);
	}

	private static void fill(TasBean bean, String json) {
		TasBean parsed = (TasBean) fromJson(GSON.fromJson(json, JsonElement.class));
		if (parsed != null) {
			bean.getParams().putAll(parsed.getParams());
		}
	}
}
