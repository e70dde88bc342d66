/*
 * Defines a protocol buffer message, Talk, with a required enum field, several identity strings,
 * two fixed64 ids, two int32 codes and two byte payloads, plus its Builder and the ProType enum.
 * The static block of Push builds the file descriptor; its assigner callback stores the first
 * message type and a reflection accessor table, which Talk, Builder and ProType fetch on demand. A
 * Talk comes either from Builder setters followed by build() or buildPartial(), or from PARSER,
 * which runs the stream-reading constructor. writeTo and getSerializedSize emit only fields whose
 * presence bit is set, then any unknown fields kept from parsing.
 */
package jalsalix;

import com.google.protobuf.AbstractMessage;
import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;

public final class Push {
	/**
	 * Message descriptor for Talk, taken from the file's first message type by the assigner.
	 * ProType's descriptor lookups also go through it.
	 */
	private static Descriptors.Descriptor descriptor;

	/**
	 * Reflection table mapping field names to accessor methods. It stays null until the static
	 * block below has finished.
	 */
	private static GeneratedMessage.FieldAccessorTable fieldAccessorTable;

	private static Descriptors.FileDescriptor fileDescriptor;

	public static Descriptors.FileDescriptor getFileDescriptor() {
		return fileDescriptor;
	}

	static {
		String[] descriptorData = { "", "" };

		// Called by internalBuildGeneratedFileFrom once the file descriptor exists. It must store
		// the file first, because the next line reads the message type back through
		// getFileDescriptor().
		Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
			public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
				Push.setFileDescriptor(root);
				Push.descriptor = (Descriptors.Descriptor) Push.getFileDescriptor().getMessageTypes().get(0);
				// The names follow the descriptor's field order, fourteen names for Talk's
				// fourteen fields. The table derives the has/get/set method names it looks up from
				// them, so renaming or reordering either side breaks reflection.
				Push.fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(
						Push.descriptor, new String[] { "Type", "Clientid", "Msgid", "Ackmsgid", "Auth", "Appid",
								"Installid", "Clienttype", "Clientver", "Nettype", "Ziptype", "Datatype", "Bussdata", "Extdata" });

				// A null registry tells the descriptor builder that there are no extensions to
				// re-register.
				return null;
			}
		};
		// The empty array means this file depends on no other descriptor files.
		Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[0], assigner);
	}

	static Descriptors.Descriptor getDescriptor() {
		return descriptor;
	}

	static GeneratedMessage.FieldAccessorTable getFieldAccessorTable() {
		return fieldAccessorTable;
	}

	static void setFileDescriptor(Descriptors.FileDescriptor fileDescriptor) {
		Push.fileDescriptor = fileDescriptor;
	}

	/**
	 * Like the other two setters, this replaces state that every Talk and ProType reflection
	 * lookup reads, so it should only be called while descriptors are being assigned.
	 */
	static void setDescriptor(Descriptors.Descriptor descriptor) {
		Push.descriptor = descriptor;
	}

	static void setFieldAccessorTable(GeneratedMessage.FieldAccessorTable fieldAccessorTable) {
		Push.fieldAccessorTable = fieldAccessorTable;
	}

	public interface TalkOrBuilder extends MessageOrBuilder {
	}

	public static final class Talk extends GeneratedMessage implements TalkOrBuilder {
		/**
		 * Presence bits, one per field in declaration order: 1 is type, 2 is clientId, and so on
		 * up to 8192 for extData. For example, a message with only type and msgId set holds 1|4 =
		 * 5.
		 */
		private int bitField;
		private ProType type;
		/**
		 * Holds either a String or a ByteString. The getters convert between the two and cache the
		 * result in place; the same applies to the other Object-typed fields.
		 */
		private Object clientId;
		private long msgId;
		private long ackMsgId;
		private Object auth;
		private Object appId;
		private Object installId;
		private Object clientType;
		private Object clientVer;
		private Object netType;
		private int zipType;
		private int dataType;
		private ByteString bussData;
		private ByteString extData;
		private final UnknownFieldSet unknownFields;
		/**
		 * Cached result of isInitialized: -1 means not yet computed, 0 means false and 1 means
		 * true.
		 */
		private byte memoizedIsInitialized;
		/**
		 * Stays at -1 until getSerializedSize stores the computed byte count.
		 */
		private int memoizedSerializedSize;

		/**
		 * Used by buildPartial, which copies the field values and presence bits in afterwards.
		 */
		private Talk(GeneratedMessage.Builder builder) {
			super(builder);
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;
			this.unknownFields = builder.getUnknownFields();
		}

		/**
		 * Used for DEFAULT_INSTANCE. Its fields get their defaults from the static block, not from
		 * here.
		 */
		private Talk(boolean noInit) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;

			this.unknownFields = UnknownFieldSet.getDefaultInstance();
		}

		public static Talk getDefaultInstance() {
			return DEFAULT_INSTANCE;
		}

		public Talk getDefaultInstanceForType() {
			return DEFAULT_INSTANCE;
		}

		/**
		 * Reads fields until the end of input. A field seen twice keeps its last value.
		 */
		private Talk(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
			this.memoizedIsInitialized = -1;
			this.memoizedSerializedSize = -1;

			try {
				// Defaults are set first, so fields absent from the input read as defaults while
				// their presence bits stay clear.
				initFields();
				UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
				boolean done = false;
				try {
					while (!done)
						try {
							// Each tag is (field number << 3) | wire type.
							int tag = input.readTag();
							switch (tag) {
							// A tag of 0 means the input is exhausted.
							case 0:
								done = true;
								break;

							// Tag 8 is field 1 with wire type 0 (varint): 1<<3|0 = 8.
							case 8:
								int rawValue = input.readEnum();
								Talk.ProType value = Talk.ProType.forNumber(rawValue);
								// An enum number that ProType doesn't list, such as 8, goes into
								// the unknown fields as varint field 1, so it survives
								// re-serialization. hasType() stays false in that case, which
								// makes the message fail the initialization check.
								if (value == null) {
									unknownFields.mergeVarintField(1, rawValue);
								} else {
									this.bitField |= 1;
									this.type = value;
								}

								break;

							// Tag 18 is field 2 as a length-delimited value: 2<<3|2.
							case 18:
								this.bitField |= 2;
								this.clientId = input.readBytes();
								break;

							// Tag 25 is field 3 with wire type 1, a fixed 8-byte value: 3<<3|1.
							case 25:
								this.bitField |= 4;
								this.msgId = input.readFixed64();
								break;

							case 33:
								this.bitField |= 8;
								this.ackMsgId = input.readFixed64();
								break;

							// Tag 8010 is 1001<<3|2. Fields 1001 to 1006 follow in steps of 8, up
							// to 8050.
							case 8010:
								this.bitField |= 16;
								this.auth = input.readBytes();
								break;

							case 8018:
								this.bitField |= 32;
								this.appId = input.readBytes();
								break;

							case 8026:
								this.bitField |= 64;
								this.installId = input.readBytes();
								break;

							case 8034:
								this.bitField |= 128;
								this.clientType = input.readBytes();
								break;

							case 8042:
								this.bitField |= 256;
								this.clientVer = input.readBytes();
								break;

							case 8050:
								this.bitField |= 512;
								this.netType = input.readBytes();
								break;

							// Tag 12000 is field 1500 as a varint: 1500<<3|0.
							case 12000:
								this.bitField |= 1024;
								this.zipType = input.readInt32();
								break;

							case 12008:
								this.bitField |= 2048;
								this.dataType = input.readInt32();
								break;

							// Tag 12018 is 1502<<3|2.
							case 12018:
								this.bitField |= 4096;
								this.bussData = input.readBytes();
								break;

							// Tag 16002 is 2000<<3|2.
							case 16002:
								this.bitField |= 8192;
								this.extData = input.readBytes();
								break;

							default:
								// Tags not listed above are stored as unknown fields. A false
								// result, returned for an end-group tag, stops the loop.
								if (!parseUnknownField(input, unknownFields, extensionRegistry, tag))
									done = true;
								break;
							}

						} catch (InvalidProtocolBufferException e) {
							// Attaches what has been read so far, so that Builder.mergeFrom can
							// still merge the partial message.
							throw e.setUnfinishedMessage(this);
						} catch (IOException e) {
							throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
						}
				} finally {
					// This runs even when parsing fails, so the unfinished message also carries
					// the unknown fields read up to that point.
					this.unknownFields = unknownFields.build();
					makeExtensionsImmutable();
				}
			} catch (Throwable e) {
				// Rethrows the checked InvalidProtocolBufferException unchanged, since neither
				// this constructor nor parsePartialFrom declares it.
				throw sneakyThrow(e);
			}
		}

		protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
			// Binds the shared table to Talk and Builder the first time reflection is used.
			return Push.getFieldAccessorTable().ensureFieldAccessorsInitialized(Talk.class, Talk.Builder.class);
		}

		/**
		 * Every parse goes through this parser. parsePartialFrom skips the required-field check;
		 * AbstractParser's parseFrom methods apply that check afterwards.
		 */
		public static Parser<Talk> PARSER = new AbstractParser<Talk>() {
			public Push.Talk parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				return new Push.Talk(input, extensionRegistry);
			}
		};

		/**
		 * Has a presence bitField of 0, so every has method returns false and every getter returns
		 * a default.
		 */
		private static final Talk DEFAULT_INSTANCE = new Talk(true);

		static {
			DEFAULT_INSTANCE.initFields();
		}

		public boolean hasType() {
			// The has methods all mask one presence bit and compare it with that same bit's value.
			return (this.bitField & 0x1) == 1;
		}

		public Talk.ProType getType() {
			return this.type;
		}

		public boolean hasClientId() {
			return (this.bitField & 0x2) == 2;
		}

		/**
		 * Decodes the stored bytes as UTF-8. The String is cached only when the bytes are valid
		 * UTF-8, so getClientIdBytes still returns the original bytes for invalid input.
		 */
		public String getClientId() {
			Object ref = this.clientId;
			if ((ref instanceof String)) {
				return (String) ref;
			}
			ByteString bs = (ByteString) ref;

			String s = bs.toStringUtf8();
			if (bs.isValidUtf8()) {
				this.clientId = s;
			}
			return s;
		}

		/**
		 * Encodes a cached String back to UTF-8 once and keeps the bytes, so later size and write
		 * calls don't re-encode.
		 */
		public ByteString getClientIdBytes() {
			Object ref = this.clientId;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);

				this.clientId = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasMsgId() {
			return (this.bitField & 0x4) == 4;
		}

		public long getMsgId() {
			return this.msgId;
		}

		public boolean hasAckMsgId() {
			return (this.bitField & 0x8) == 8;
		}

		public long getAckMsgId() {
			return this.ackMsgId;
		}

		public boolean hasAuth() {
			return (this.bitField & 0x10) == 16;
		}

		/**
		 * Same String-to-bytes caching as getClientIdBytes. auth, appId, installId, clientType,
		 * clientVer and netType expose only this byte form.
		 */
		public ByteString getAuthBytes() {
			Object ref = this.auth;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);

				this.auth = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasAppId() {
			return (this.bitField & 0x20) == 32;
		}

		public ByteString getAppIdBytes() {
			Object ref = this.appId;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);

				this.appId = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasInstallId() {
			return (this.bitField & 0x40) == 64;
		}

		public ByteString getInstallIdBytes() {
			Object ref = this.installId;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);

				this.installId = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasClientType() {
			return (this.bitField & 0x80) == 128;
		}

		public ByteString getClientTypeBytes() {
			Object ref = this.clientType;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);

				this.clientType = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasClientVer() {
			return (this.bitField & 0x100) == 256;
		}

		public ByteString getClientVerBytes() {
			Object ref = this.clientVer;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);

				this.clientVer = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasNetType() {
			return (this.bitField & 0x200) == 512;
		}

		public ByteString getNetTypeBytes() {
			Object ref = this.netType;
			if ((ref instanceof String)) {
				ByteString b = ByteString.copyFromUtf8((String) ref);

				this.netType = b;
				return b;
			}
			return (ByteString) ref;
		}

		public boolean hasZipType() {
			return (this.bitField & 0x400) == 1024;
		}

		public int getZipType() {
			return this.zipType;
		}

		public boolean hasDataType() {
			return (this.bitField & 0x800) == 2048;
		}

		public int getDataType() {
			return this.dataType;
		}

		public boolean hasBussData() {
			return (this.bitField & 0x1000) == 4096;
		}

		/**
		 * The payload bytes are stored and returned as they are, with no text conversion.
		 */
		public ByteString getBussData() {
			return this.bussData;
		}

		public boolean hasExtData() {
			return (this.bitField & 0x2000) == 8192;
		}

		public ByteString getExtData() {
			return this.extData;
		}

		/**
		 * Sets defaults: type SYN (wire number 1), empty strings, zeros and empty bytes. Presence
		 * bits are left alone.
		 */
		private void initFields() {
			this.type = Talk.ProType.SYN;
			this.clientId = "";
			this.msgId = 0L;
			this.ackMsgId = 0L;
			this.auth = "";
			this.appId = "";
			this.installId = "";
			this.clientType = "";
			this.clientVer = "";
			this.netType = "";
			this.zipType = 0;
			this.dataType = 0;
			this.extData = (this.bussData = ByteString.EMPTY);
		}

		/**
		 * type is the only field checked, so a message without it fails build() and parseFrom.
		 */
		public final boolean isInitialized() {
			byte isInitialized = this.memoizedIsInitialized;
			if (isInitialized != -1) {
				return isInitialized == 1;
			}
			if (!hasType()) {
				this.memoizedIsInitialized = 0;
				return false;
			}
			this.memoizedIsInitialized = 1;
			return true;
		}

		public void writeTo(CodedOutputStream output) throws IOException {
			// Called for its side effects: it memoizes the size and, through the byte getters,
			// caches the string fields as ByteString before writing.
			getSerializedSize();
			if ((this.bitField & 0x1) == 1)
				output.writeEnum(1, this.type.getNumber());
			if ((this.bitField & 0x2) == 2)
				output.writeBytes(2, getClientIdBytes());
			if ((this.bitField & 0x4) == 4)
				output.writeFixed64(3, this.msgId);
			if ((this.bitField & 0x8) == 8)
				output.writeFixed64(4, this.ackMsgId);
			if ((this.bitField & 0x10) == 16)
				output.writeBytes(1001, getAuthBytes());
			if ((this.bitField & 0x20) == 32)
				output.writeBytes(1002, getAppIdBytes());
			if ((this.bitField & 0x40) == 64)
				output.writeBytes(1003, getInstallIdBytes());
			if ((this.bitField & 0x80) == 128)
				output.writeBytes(1004, getClientTypeBytes());
			if ((this.bitField & 0x100) == 256)
				output.writeBytes(1005, getClientVerBytes());
			if ((this.bitField & 0x200) == 512)
				output.writeBytes(1006, getNetTypeBytes());
			if ((this.bitField & 0x400) == 1024)
				output.writeInt32(1500, this.zipType);
			if ((this.bitField & 0x800) == 2048)
				output.writeInt32(1501, this.dataType);
			if ((this.bitField & 0x1000) == 4096)
				output.writeBytes(1502, this.bussData);
			if ((this.bitField & 0x2000) == 8192)
				output.writeBytes(2000, this.extData);
			// Unknown fields from parsing are written last, after the known fields in field-number
			// order.
			getUnknownFields().writeTo(output);
		}

		/**
		 * The memoized size stays valid because fields aren't reassigned after construction; the
		 * getters' String/ByteString caching keeps the same bytes.
		 */
		public int getSerializedSize() {
			int size = this.memoizedSerializedSize;
			if (size != -1) {
				return size;
			}

			size = 0;
			if ((this.bitField & 0x1) == 1) {
				// For example, type SYN costs 2 bytes: one tag byte (8) and one value byte (1).
				size += CodedOutputStream.computeEnumSize(1, this.type.getNumber());
			}
			if ((this.bitField & 0x2) == 2) {
				size += CodedOutputStream.computeBytesSize(2, getClientIdBytes());
			}
			if ((this.bitField & 0x4) == 4) {
				// A fixed64 at field 3 always costs 9 bytes: 1 tag byte plus 8 value bytes.
				size += CodedOutputStream.computeFixed64Size(3, this.msgId);
			}
			if ((this.bitField & 0x8) == 8) {
				size += CodedOutputStream.computeFixed64Size(4, this.ackMsgId);
			}
			if ((this.bitField & 0x10) == 16) {
				// Tag 8010 needs two varint bytes, so an auth value of "ab" costs 2 + 1 length
				// byte + 2 data bytes = 5.
				size += CodedOutputStream.computeBytesSize(1001, getAuthBytes());
			}
			if ((this.bitField & 0x20) == 32) {
				size += CodedOutputStream.computeBytesSize(1002, getAppIdBytes());
			}
			if ((this.bitField & 0x40) == 64) {
				size += CodedOutputStream.computeBytesSize(1003, getInstallIdBytes());
			}
			if ((this.bitField & 0x80) == 128) {
				size += CodedOutputStream.computeBytesSize(1004, getClientTypeBytes());
			}
			if ((this.bitField & 0x100) == 256) {
				size += CodedOutputStream.computeBytesSize(1005, getClientVerBytes());
			}
			if ((this.bitField & 0x200) == 512) {
				size += CodedOutputStream.computeBytesSize(1006, getNetTypeBytes());
			}
			if ((this.bitField & 0x400) == 1024) {
				size += CodedOutputStream.computeInt32Size(1500, this.zipType);
			}
			if ((this.bitField & 0x800) == 2048) {
				size += CodedOutputStream.computeInt32Size(1501, this.dataType);
			}
			if ((this.bitField & 0x1000) == 4096) {
				size += CodedOutputStream.computeBytesSize(1502, this.bussData);
			}
			if ((this.bitField & 0x2000) == 8192) {
				size += CodedOutputStream.computeBytesSize(2000, this.extData);
			}
			size += getUnknownFields().getSerializedSize();
			this.memoizedSerializedSize = size;
			return size;
		}

		/**
		 * Creates a builder attached to a parent builder, for the library's nested-builder change
		 * notifications.
		 */
		protected Builder newBuilderForType(GeneratedMessage.BuilderParent builderParent) {
			return new Builder(builderParent);
		}

		public Parser<Talk> getParserForType() {
			return PARSER;
		}

		public final UnknownFieldSet getUnknownFields() {
			return this.unknownFields;
		}

		public static Talk.Builder newBuilder() {
			return Talk.Builder.create();
		}

		/**
		 * Copies this message's set fields and unknown fields into a fresh builder through
		 * mergeFrom.
		 */
		public Talk.Builder toBuilder() {
			return newBuilder(this);
		}

		public Talk.Builder newBuilderForType() {
			return newBuilder();
		}

		public static Talk.Builder newBuilder(Talk prototype) {
			return newBuilder().mergeFrom(prototype);
		}

		/**
		 * Throws when the data is malformed, or when type is missing because of the initialization
		 * check.
		 */
		public static Talk parseFrom(byte[] data) throws InvalidProtocolBufferException {
			return (Talk) PARSER.parseFrom(data);
		}

		// Rethrows a checked exception without declaring it.
		@SuppressWarnings("unchecked")
		private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			// Because of erasure, the cast to T checks nothing, so the original throwable
			// propagates. The return type only lets callers write "throw sneakyThrow(e)".
			throw (T) thrown;
		}

		/**
		 * Mirrors Talk's fields and presence bits. Apart from hasType it has no getters, and
		 * string fields hold whatever reference was set or merged in.
		 */
		public static final class Builder extends GeneratedMessage.Builder<Builder> implements Push.TalkOrBuilder {
			private int bitField;
			private Talk.ProType type;
			private Object clientId;
			private long msgId;
			private long ackMsgId;
			private Object auth;
			private Object appId;
			private Object installId;
			private Object clientType;
			private Object clientVer;
			private Object netType;
			private int zipType;
			private int dataType;
			private ByteString bussData;
			private ByteString extData;

			protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
				return Push.getFieldAccessorTable().ensureFieldAccessorsInitialized(Push.Talk.class, Builder.class);
			}

			/**
			 * The defaults are assigned here directly, because initFields is empty for the
			 * builder.
			 */
			private Builder() {
				this.type = Talk.ProType.SYN;
				this.clientId = "";
				this.auth = "";
				this.appId = "";
				this.installId = "";
				this.clientType = "";
				this.clientVer = "";
				this.netType = "";
				this.bussData = ByteString.EMPTY;
				this.extData = ByteString.EMPTY;

				initFields();
			}

			private Builder(GeneratedMessage.BuilderParent parent) {
				super(parent);
				this.type = Talk.ProType.SYN;
				this.clientId = "";
				this.auth = "";
				this.appId = "";
				this.installId = "";
				this.clientType = "";
				this.clientVer = "";
				this.netType = "";
				this.bussData = ByteString.EMPTY;
				this.extData = ByteString.EMPTY;

				initFields();
			}

			private void initFields() {
			}

			private static Builder create() {
				return new Builder();
			}

			/**
			 * Snapshots the current state with buildPartial and merges it into a new builder,
			 * carrying the presence bits across.
			 */
			public Builder clone() {
				return create().mergeFrom(buildPartial());
			}

			public Descriptors.Descriptor getDescriptorForType() {
				return Push.getDescriptor();
			}

			public Talk getDefaultInstanceForType() {
				return Talk.getDefaultInstance();
			}

			/**
			 * Fails if type was never set.
			 */
			public Talk build() {
				Talk result = buildPartial();
				if (!result.isInitialized()) {
					throw newUninitializedMessageException(result);
				}
				return result;
			}

			/**
			 * Values are copied whether or not their bit is set, but only set bits are carried
			 * over. Unset fields therefore hold builder defaults and report has as false. String
			 * and ByteString references are shared, not copied.
			 */
			public Talk buildPartial() {
				Talk result = new Talk(this);
				int from_bitField = this.bitField;
				int to_bitField = 0;
				if ((from_bitField & 0x1) == 1) {
					to_bitField |= 1;
				}
				result.type = this.type;
				if ((from_bitField & 0x2) == 2) {
					to_bitField |= 2;
				}
				result.clientId = this.clientId;
				if ((from_bitField & 0x4) == 4) {
					to_bitField |= 4;
				}
				result.msgId = this.msgId;
				if ((from_bitField & 0x8) == 8) {
					to_bitField |= 8;
				}
				result.ackMsgId = this.ackMsgId;
				if ((from_bitField & 0x10) == 16) {
					to_bitField |= 16;
				}
				result.auth = this.auth;
				if ((from_bitField & 0x20) == 32) {
					to_bitField |= 32;
				}
				result.appId = this.appId;
				if ((from_bitField & 0x40) == 64) {
					to_bitField |= 64;
				}
				result.installId = this.installId;
				if ((from_bitField & 0x80) == 128) {
					to_bitField |= 128;
				}
				result.clientType = this.clientType;
				if ((from_bitField & 0x100) == 256) {
					to_bitField |= 256;
				}
				result.clientVer = this.clientVer;
				if ((from_bitField & 0x200) == 512) {
					to_bitField |= 512;
				}
				result.netType = this.netType;
				if ((from_bitField & 0x400) == 1024) {
					to_bitField |= 1024;
				}
				result.zipType = this.zipType;
				if ((from_bitField & 0x800) == 2048) {
					to_bitField |= 2048;
				}
				result.dataType = this.dataType;
				if ((from_bitField & 0x1000) == 4096) {
					to_bitField |= 4096;
				}
				result.bussData = this.bussData;
				if ((from_bitField & 0x2000) == 8192) {
					to_bitField |= 8192;
				}
				result.extData = this.extData;
				result.bitField = to_bitField;
				onBuilt();
				return result;
			}

			/**
			 * Messages of another type are merged field by field through the library's reflection
			 * path.
			 */
			public Builder mergeFrom(Message other) {
				if ((other instanceof Talk)) {
					return mergeFrom((Talk) other);
				}
				super.mergeFrom(other);
				return this;
			}

			public Builder mergeFrom(Talk other) {
				// The identity check skips the merge, since the default instance has no fields
				// set.
				if (other == Talk.getDefaultInstance())
					return this;
				if (other.hasType()) {
					setType(other.getType());
				}
				// The raw reference is copied, keeping whichever String or ByteString form the
				// message already holds; the builder has no clientId setter.
				if (other.hasClientId()) {
					this.bitField |= 2;
					this.clientId = other.clientId;
					onChanged();
				}
				if (other.hasMsgId()) {
					setMsgId(other.getMsgId());
				}
				if (other.hasAckMsgId()) {
					setAckMsgId(other.getAckMsgId());
				}
				if (other.hasAuth()) {
					this.bitField |= 16;
					this.auth = other.auth;
					onChanged();
				}
				if (other.hasAppId()) {
					this.bitField |= 32;
					this.appId = other.appId;
					onChanged();
				}
				if (other.hasInstallId()) {
					this.bitField |= 64;
					this.installId = other.installId;
					onChanged();
				}
				if (other.hasClientType()) {
					this.bitField |= 128;
					this.clientType = other.clientType;
					onChanged();
				}
				if (other.hasClientVer()) {
					this.bitField |= 256;
					this.clientVer = other.clientVer;
					onChanged();
				}
				if (other.hasNetType()) {
					this.bitField |= 512;
					this.netType = other.netType;
					onChanged();
				}
				if (other.hasZipType()) {
					setZipType(other.getZipType());
				}
				if (other.hasDataType()) {
					setDataType(other.getDataType());
				}
				if (other.hasBussData()) {
					setBussData(other.getBussData());
				}
				if (other.hasExtData()) {
					setExtData(other.getExtData());
				}
				// Unknown fields are combined with those already in the builder, not replaced.
				mergeUnknownFields(other.getUnknownFields());
				return this;
			}

			/**
			 * Checks the same rule as Talk.isInitialized, without caching the result.
			 */
			public final boolean isInitialized() {
				if (!hasType()) {
					return false;
				}

				return true;
			}

			/**
			 * On a parse failure, the finally block merges the partial message before the
			 * exception leaves, so fields read before the error are kept.
			 */
			public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) {
				try {
					Talk parsedMessage = null;
					try {
						parsedMessage = (Talk) Push.Talk.PARSER.parsePartialFrom(input, extensionRegistry);
					} catch (InvalidProtocolBufferException e) {
						parsedMessage = (Talk) e.getUnfinishedMessage();
						throw e;
					} finally {
						if (parsedMessage != null) {
							mergeFrom(parsedMessage);
						}
					}
					return this;
				} catch (Throwable e) {
					throw Talk.sneakyThrow(e);
				}
			}

			public boolean hasType() {
				return (this.bitField & 0x1) == 1;
			}

			/**
			 * Like every setter here, this sets the presence bit even for a default value. For
			 * example, setMsgId(0) still causes 9 bytes to be written for field 3.
			 */
			public Builder setType(Talk.ProType value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 1;
				this.type = value;
				onChanged();
				return this;
			}

			public Builder setMsgId(long value) {
				this.bitField |= 4;
				this.msgId = value;
				onChanged();
				return this;
			}

			public Builder setAckMsgId(long value) {
				this.bitField |= 8;
				this.ackMsgId = value;
				onChanged();
				return this;
			}

			public Builder setAuth(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 16;
				this.auth = value;
				onChanged();
				return this;
			}

			public Builder setAppId(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 32;
				this.appId = value;
				onChanged();
				return this;
			}

			public Builder setInstallId(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 64;
				this.installId = value;
				onChanged();
				return this;
			}

			public Builder setClientType(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 128;
				this.clientType = value;
				onChanged();
				return this;
			}

			public Builder setClientVer(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 256;
				this.clientVer = value;
				onChanged();
				return this;
			}

			public Builder setNetType(String value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 512;
				this.netType = value;
				onChanged();
				return this;
			}

			/**
			 * zipType and dataType accept any int; negative values take 10 bytes as int32 varints.
			 */
			public Builder setZipType(int value) {
				this.bitField |= 1024;
				this.zipType = value;
				onChanged();
				return this;
			}

			public Builder setDataType(int value) {
				this.bitField |= 2048;
				this.dataType = value;
				onChanged();
				return this;
			}

			public Builder setBussData(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 4096;
				this.bussData = value;
				onChanged();
				return this;
			}

			public Builder setExtData(ByteString value) {
				if (value == null) {
					throw new NullPointerException();
				}
				this.bitField |= 8192;
				this.extData = value;
				onChanged();
				return this;
			}
		}

		/**
		 * index is the value's position in the descriptor's enum value list; number is its wire
		 * value. ERR and ECHO jump from 7 to 100 and 101.
		 */
		public static enum ProType implements ProtocolMessageEnum {
			SYN(0, 1),

			SYNACK(1, 2),

			RESET(2, 3),

			REROUTE(3, 4),

			HEART(4, 5),

			ACK(5, 6),

			BUSSINESS(6, 7),

			ERR(7, 100),

			ECHO(8, 101);

			private final int index;
			private final int number;
			/**
			 * Lets library code look up values by wire number; it delegates to forNumber.
			 */
			private static Internal.EnumLiteMap<ProType> VALUE_MAP = new Internal.EnumLiteMap() {
				public Push.Talk.ProType findValueByNumber(int number) {
					return Push.Talk.ProType.forNumber(number);
				}
			};
			private static final ProType[] VALUES = values();

			public final int getNumber() {
				return this.number;
			}

			public final Descriptors.EnumValueDescriptor getValueDescriptor() {
				// Looks up by index, not number. For example, ERR is index 7 even though its
				// number is 100.
				return getDescriptorForType().getValues().get(this.index);
			}

			public final Descriptors.EnumDescriptor getDescriptorForType() {
				// The enum is taken as the first enum type nested in Talk's descriptor.
				return Push.getDescriptor().getEnumTypes().get(0);
			}

			/**
			 * Returns null for numbers that aren't listed, such as 0 or 8. The parsing constructor
			 * relies on that null to divert the value into unknown fields.
			 */
			public static ProType forNumber(int value) {
				switch (value) {
				case 1:
					return SYN;
				case 2:
					return SYNACK;
				case 3:
					return RESET;
				case 4:
					return REROUTE;
				case 5:
					return HEART;
				case 6:
					return ACK;
				case 7:
					return BUSSINESS;
				case 100:
					return ERR;
				case 101:
					return ECHO;
				}
				return null;
			}

			private ProType(int index, int value) {
				this.index = index;
				this.number = value;
			}

		}
	}
}
