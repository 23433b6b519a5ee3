/*
 * Holds one log event as a Thrift struct with eight numbered fields and moves it to and from a
 * Thrift protocol. Callers fill the public fields or the chained setters. write() then passes the
 * object to the registered standard scheme, whose writeTo emits each present field with its id and
 * wire type. read() runs the reverse path through readFrom, filling fields as they arrive and
 * skipping those it does not recognise. A reference field counts as present when it is non-null,
 * while the primitive sendTime keeps its presence in a bit of __isset_bitfield. The field enum,
 * metadata map and generic TBase accessors let Thrift tooling reach any field by id.
 */
package com.nhncorp.nelo2.append;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.MapMetaData;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TMap;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;

/**
 * Implements the raw TBase interface, so the generic entry points (compareTo, getFieldValue,
 * setFieldValue, isSet, fieldForId) take Object or TFieldIdEnum and cast to this class or its
 * field enum before delegating to the typed methods.
 */
public class ThriftNeloEvent implements TBase, java.io.Serializable, Cloneable {
    /**
     * Wire descriptors: each pairs a field name with its Thrift type and numeric id, and writeTo
     * passes them to writeFieldBegin. The ids (1 to 8) must match ThriftNeloEventField and the
     * cases in readFrom, or peers will decode fields into the wrong slots.
     */
    private static final TStruct STRUCT_DESC = new TStruct("ThriftNeloEvent");
    private static final TField PROJECT_NAME_FIELD_DESC = new TField("projectName", TType.STRING, (short) 1);
    private static final TField PROJECT_VERSION_FIELD_DESC = new TField("projectVersion", TType.STRING, (short) 2);
    private static final TField LOG_TYPE_FIELD_DESC = new TField("logType", TType.STRING, (short) 3);
    private static final TField LOG_SOURCE_FIELD_DESC = new TField("logSource", TType.STRING, (short) 4);
    private static final TField BODY_FIELD_DESC = new TField("body", TType.STRING, (short) 5);
    private static final TField SEND_TIME_FIELD_DESC = new TField("sendTime", TType.I64, (short) 6);
    private static final TField HOST_FIELD_DESC = new TField("host", TType.STRING, (short) 7);
    private static final TField FIELDS_FIELD_DESC = new TField("fields", TType.MAP, (short) 8);
    /**
     * Maps a scheme class to the factory that builds it; read and write look up the protocol's
     * scheme class here, and only StandardScheme is registered.
     */
    private static final Map<Class<? extends IScheme>, SchemeFactory> schemeFactories = new HashMap<Class<? extends IScheme>, SchemeFactory>();
    /**
     * Bit index within __isset_bitfield that records whether sendTime was assigned, since a
     * primitive long cannot be null.
     */
    private static final int __SENDTIME_ISSET_ID = 0;
    /**
     * Presence bits for primitive fields; only bit 0 (sendTime) is used, set by setSendTime and
     * readFrom and cleared by unsetSendTime and clear.
     */
    private byte __isset_bitfield = 0;
    /**
     * Lists the fields declared OPTIONAL in metaDataMap; logSource is the only one.
     */
    private ThriftNeloEventField[] optionals = {ThriftNeloEventField.LOG_SOURCE
    };
    public String projectName;
    public String projectVersion;
    public String logType;
    public String logSource;
    /**
     * Raw payload bytes, declared binary in the metadata, so it is written with writeBinary rather
     * than as text.
     */
    public ByteBuffer body;
    /**
     * Presence is not implied by the value: 0 may be an assigned time, so isSetSendTime consults
     * the bitfield instead.
     */
    public long sendTime;
    public String host;
    /**
     * Extra key/value attributes whose values are binary; putField creates the map on first use.
     */
    public Map<String, ByteBuffer> fields;

    static {
        // Registers the only serialization scheme this class offers; a protocol reporting any
        // other scheme class finds no entry in the map.
        schemeFactories.put(StandardScheme.class, new ThriftNeloEventSchemeFactory());
    }

    /**
     * Per-field metadata that Thrift reflection reads; it is built once, wrapped unmodifiable and
     * registered under this class.
     */
    public static final Map<ThriftNeloEventField, FieldMetaData> metaDataMap;

    static {
        // EnumMap keeps entries in enum order, matching the field id order 1 to 8.
        Map<ThriftNeloEventField, FieldMetaData> tmpMap = new EnumMap<ThriftNeloEventField, FieldMetaData>(ThriftNeloEventField.class);
        tmpMap
                .put(ThriftNeloEventField.PROJECT_NAME,
                        new FieldMetaData("projectName", TFieldRequirementType.DEFAULT,
                                new FieldValueMetaData(
                                        TType.STRING)));
        tmpMap
                .put(ThriftNeloEventField.PROJECT_VERSION,
                        new FieldMetaData("projectVersion",
                                TFieldRequirementType.DEFAULT, new FieldValueMetaData(
                                TType.STRING)));
        tmpMap
                .put(ThriftNeloEventField.LOG_TYPE,
                        new FieldMetaData("logType", TFieldRequirementType.DEFAULT,
                                new FieldValueMetaData(
                                        TType.STRING)));
        tmpMap
                .put(ThriftNeloEventField.LOG_SOURCE,
                        new FieldMetaData("logSource", TFieldRequirementType.OPTIONAL,
                                new FieldValueMetaData(
                                        TType.STRING)));
        // The extra true flag marks this STRING as binary, so tools treat body as bytes rather
        // than text.
        tmpMap
                .put(ThriftNeloEventField.BODY,
                        new FieldMetaData("body", TFieldRequirementType.DEFAULT,
                                new FieldValueMetaData(
                                        TType.STRING, true)));
        tmpMap
                .put(ThriftNeloEventField.SEND_TIME,
                        new FieldMetaData("sendTime", TFieldRequirementType.DEFAULT,
                                new FieldValueMetaData(
                                        TType.I64)));
        tmpMap
                .put(ThriftNeloEventField.HOST,
                        new FieldMetaData("host", TFieldRequirementType.DEFAULT,
                                new FieldValueMetaData(
                                        TType.STRING)));
        // Describes fields as a map from string keys to binary string values, mirroring how
        // writeTo and readFrom handle keys and values.
        tmpMap.put(ThriftNeloEventField.FIELDS, new FieldMetaData("fields",
                TFieldRequirementType.DEFAULT, new MapMetaData(
                TType.MAP, new FieldValueMetaData(
                TType.STRING), new FieldValueMetaData(
                TType.STRING, true))));
        // Registration must follow the unmodifiable wrap so the shared map cannot be changed
        // through the registry.
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(ThriftNeloEvent.class, metaDataMap);
    }

    public ThriftNeloEvent() {
    }

    /**
     * Deep copy: strings are shared because they are immutable, each byte buffer is duplicated,
     * and the fields map is rebuilt, so later edits to either object's buffers do not reach the
     * other.
     */
    public ThriftNeloEvent(ThriftNeloEvent other) {
        // Copying the bitfield carries over sendTime presence, since sendTime itself is copied
        // unconditionally below.
        __isset_bitfield = other.__isset_bitfield;
        if (other.isSetProjectName()) {
            this.projectName = other.projectName;
        }
        if (other.isSetProjectVersion()) {
            this.projectVersion = other.projectVersion;
        }
        if (other.isSetLogType()) {
            this.logType = other.logType;
        }
        if (other.isSetLogSource()) {
            this.logSource = other.logSource;
        }
        if (other.isSetBody()) {
            // copyBinary gives the new object its own byte storage instead of sharing the source
            // buffer.
            this.body = org.apache.thrift.TBaseHelper.copyBinary(other.body);
        }
        this.sendTime = other.sendTime;
        if (other.isSetHost()) {
            this.host = other.host;
        }
        // Keys are reused as-is; each value buffer is copied so the two maps hold independent
        // bytes.
        if (other.isSetFields()) {
            Map<String, ByteBuffer> __this__fields = new HashMap<String, ByteBuffer>();
            for (Map.Entry<String, ByteBuffer> other_element : other.fields
                    .entrySet()) {
                String other_element_key = other_element.getKey();
                ByteBuffer other_element_value = other_element.getValue();
                String __this__fields_copy_key = other_element_key;
                ByteBuffer __this__fields_copy_value = org.apache.thrift.TBaseHelper.copyBinary(other_element_value);
                __this__fields.put(__this__fields_copy_key,
                        __this__fields_copy_value);
            }
            this.fields = __this__fields;
        }
    }

    /**
     * Builds a short text view of a buffer for toString: for example a 250-byte backing array
     * yields its first 100 bytes, a 40-byte array yields all 40, and a null buffer yields an empty
     * string. It reads the whole backing array, not just position to limit, and decodes with the
     * platform default charset.
     */
    private String bodyPreview(ByteBuffer bf) {
        if (bf != null) {
            // array() needs an accessible backing array, as buffers made by ByteBuffer.wrap or
            // readBinary on most protocols have.
            byte[] bodyRaw = bf.array();
            if (bodyRaw != null) {
                if (bodyRaw.length > 100) {
                    return new String(Arrays.copyOfRange(bodyRaw, 0, 100));
                } else {
                    return new String(bf.array());
                }
            }
        }
        // Reached only for a null buffer, giving toString an empty value.
        return "";
    }

    /**
     * Returns null for an id outside 1 to 8, which callers such as fieldForId pass on unchanged.
     */
    public ThriftNeloEventField findField(int fieldId) {
        return ThriftNeloEventField.findByThriftId(fieldId);
    }

    /**
     * Shares the copy constructor, so deepCopy and copy give the same independent duplicate.
     */
    public ThriftNeloEvent copy() {
        return new ThriftNeloEvent(this);
    }

    /**
     * The only setter that records presence explicitly, because a long cannot signal absence
     * through null; the others rely on the value being non-null.
     */
    public ThriftNeloEvent setSendTime(long sendTime) {
        this.sendTime = sendTime;
        setSendTimeIsSet(true);
        return this;
    }

    public ThriftNeloEvent setProjectName(String projectName) {
        this.projectName = projectName;
        return this;
    }

    public ThriftNeloEvent setBody(ByteBuffer body) {
        this.body = body;
        return this;
    }

    public ThriftNeloEvent setFields(Map<String, ByteBuffer> fields) {
        this.fields = fields;
        return this;
    }

    /**
     * ByteBuffer.wrap shares the caller's array, so changing that array later also changes the
     * stored body.
     */
    public ThriftNeloEvent setBody(byte[] body) {
        setBody(body == null ? (ByteBuffer) null : ByteBuffer.wrap(body));
        return this;
    }

    /**
     * Returns each field as getters expose it: BODY comes back as a byte[] from getBody (which
     * also right-sizes the stored buffer) and SEND_TIME as a boxed Long. A null argument makes the
     * switch throw NullPointerException before the IllegalStateException line is reached.
     */
    public Object fieldValueOf(ThriftNeloEventField field) {
        switch (field) {
            case PROJECT_NAME:
                return getProjectName();
            case PROJECT_VERSION:
                return getProjectVersion();
            case LOG_TYPE:
                return getLogType();
            case LOG_SOURCE:
                return getLogSource();
            case BODY:
                return getBody();
            case SEND_TIME:
                return getSendTime();
            case HOST:
                return getHost();
            case FIELDS:
                return getFields();
        }
        // Reached only if an enum constant has no case above.
        throw new IllegalStateException();
    }

    /**
     * A null value clears the field; otherwise the value is cast to the field's Java type, so a
     * value of the wrong type fails with ClassCastException. FIELDS expects a Map<String,
     * ByteBuffer> and stores it without copying.
     */
    public void setField(ThriftNeloEventField field, Object value) {
        switch (field) {
            case PROJECT_NAME:
                if (value == null) {
                    unsetProjectName();
                } else {
                    setProjectName((String) value);
                }
                break;
            case PROJECT_VERSION:
                if (value == null) {
                    unsetProjectVersion();
                } else {
                    setProjectVersion((String) value);
                }
                break;
            case LOG_TYPE:
                if (value == null) {
                    unsetLogType();
                } else {
                    setLogType((String) value);
                }
                break;
            case LOG_SOURCE:
                if (value == null) {
                    unsetLogSource();
                } else {
                    setLogSource((String) value);
                }
                break;
            case BODY:
                if (value == null) {
                    unsetBody();
                } else {
                    setBody((ByteBuffer) value);
                }
                break;
            case SEND_TIME:
                if (value == null) {
                    unsetSendTime();
                } else {
                    // Unboxes the Long, so setSendTime also marks sendTime present.
                    setSendTime((Long) value);
                }
                break;
            case HOST:
                if (value == null) {
                    unsetHost();
                } else {
                    setHost((String) value);
                }
                break;
            case FIELDS:
                if (value == null) {
                    unsetFields();
                } else {
                    setFields((Map<String, ByteBuffer>) value);
                }
                break;
        }
    }

    /**
     * Creates the map on first use, so events without extra attributes keep fields null and
     * writeTo leaves the field out; a repeated key replaces the earlier value.
     */
    public void putField(String key, ByteBuffer value) {
        if (this.fields == null) {
            this.fields = new HashMap<String, ByteBuffer>();
        }
        this.fields.put(key, value);
    }

    /**
     * Presence of projectName is its non-null value, so passing true changes nothing and passing
     * false drops the value; the same rule holds for every string, body and map IsSet setter.
     */
    public void setProjectNameIsSet(boolean value) {
        if (!value) {
            this.projectName = null;
        }
    }

    /**
     * Two events are equal when each field is present in both with equal values, or absent in
     * both. sendTime is always compared by value regardless of its presence bit, so an unset 0
     * equals an assigned 0.
     */
    public boolean isEqual(ThriftNeloEvent that) {
        if (that == null) {
            return false;
        }
        boolean this_present_projectName = true && this.isSetProjectName();
        boolean that_present_projectName = true && that.isSetProjectName();
        // One side present and the other absent means unequal; both absent means this field agrees
        // and the check moves on.
        if (this_present_projectName || that_present_projectName) {
            if (!(this_present_projectName && that_present_projectName)) {
                return false;
            }
            if (!this.projectName.equals(that.projectName)) {
                return false;
            }
        }
        boolean this_present_projectVersion = true && this.isSetProjectVersion();
        boolean that_present_projectVersion = true && that.isSetProjectVersion();
        if (this_present_projectVersion || that_present_projectVersion) {
            if (!(this_present_projectVersion && that_present_projectVersion)) {
                return false;
            }
            if (!this.projectVersion.equals(that.projectVersion)) {
                return false;
            }
        }
        boolean this_present_logType = true && this.isSetLogType();
        boolean that_present_logType = true && that.isSetLogType();
        if (this_present_logType || that_present_logType) {
            if (!(this_present_logType && that_present_logType)) {
                return false;
            }
            if (!this.logType.equals(that.logType)) {
                return false;
            }
        }
        boolean this_present_logSource = true && this.isSetLogSource();
        boolean that_present_logSource = true && that.isSetLogSource();
        if (this_present_logSource || that_present_logSource) {
            if (!(this_present_logSource && that_present_logSource)) {
                return false;
            }
            if (!this.logSource.equals(that.logSource)) {
                return false;
            }
        }
        boolean this_present_body = true && this.isSetBody();
        boolean that_present_body = true && that.isSetBody();
        if (this_present_body || that_present_body) {
            if (!(this_present_body && that_present_body)) {
                return false;
            }
            // ByteBuffer.equals compares the remaining bytes from position to limit, not the
            // backing arrays.
            if (!this.body.equals(that.body)) {
                return false;
            }
        }
        // Both flags are fixed true, so the value comparison below always runs.
        boolean this_present_sendTime = true;
        boolean that_present_sendTime = true;
        if (this_present_sendTime || that_present_sendTime) {
            if (!(this_present_sendTime && that_present_sendTime)) {
                return false;
            }
            if (this.sendTime != that.sendTime) {
                return false;
            }
        }
        boolean this_present_host = true && this.isSetHost();
        boolean that_present_host = true && that.isSetHost();
        if (this_present_host || that_present_host) {
            if (!(this_present_host && that_present_host)) {
                return false;
            }
            if (!this.host.equals(that.host)) {
                return false;
            }
        }
        boolean this_present_fields = true && this.isSetFields();
        boolean that_present_fields = true && that.isSetFields();
        if (this_present_fields || that_present_fields) {
            if (!(this_present_fields && that_present_fields)) {
                return false;
            }
            // Map.equals compares entries, and each ByteBuffer value is compared by its remaining
            // bytes.
            if (!this.fields.equals(that.fields)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Orders events field by field in id order, returning the first nonzero result. For each field
     * presence is compared first, and unset sorts before set because false is less than true; only
     * when both have the field are values compared. For example, an event with projectName against
     * one without gives 1.
     */
    public int compareWith(ThriftNeloEvent other) {
        // A different runtime class is ordered by class name, before any field is looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }
        int lastComparison = 0;
        // Boolean.compareTo gives -1, 0 or 1 from the presence of projectName in this and other.
        lastComparison = Boolean.valueOf(isSetProjectName()).compareTo(other
                .isSetProjectName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        // Reaching here means both sides agree on presence, so testing this side is enough.
        if (isSetProjectName()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.projectName,
                    other.projectName);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetProjectVersion()).compareTo(
                other.isSetProjectVersion());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetProjectVersion()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.projectVersion,
                    other.projectVersion);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetLogType()).compareTo(
                other.isSetLogType());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLogType()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.logType,
                    other.logType);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetLogSource()).compareTo(
                other.isSetLogSource());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetLogSource()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.logSource,
                    other.logSource);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetBody()).compareTo(
                other.isSetBody());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetBody()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.body,
                    other.body);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Unlike isEqual, ordering checks the sendTime presence bit, so two events with the same
        // time but different bits are not ordered as equal.
        lastComparison = Boolean.valueOf(isSetSendTime()).compareTo(
                other.isSetSendTime());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetSendTime()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.sendTime,
                    other.sendTime);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetHost()).compareTo(
                other.isSetHost());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetHost()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.host,
                    other.host);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetFields()).compareTo(
                other.isSetFields());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFields()) {
            lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.fields,
                    other.fields);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        // Every field matched in presence and value.
        return 0;
    }

    public ThriftNeloEvent setProjectVersion(String projectVersion) {
        this.projectVersion = projectVersion;
        return this;
    }

    public String getProjectName() {
        return this.projectName;
    }

    public void setProjectVersionIsSet(boolean value) {
        if (!value) {
            this.projectVersion = null;
        }
    }

    /**
     * Answers presence through each field's own isSet method; a null field is rejected explicitly
     * with IllegalArgumentException rather than reaching the switch.
     */
    public boolean isSetField(ThriftNeloEventField field) {
        if (field == null) {
            throw new IllegalArgumentException();
        }
        switch (field) {
            case PROJECT_NAME:
                return isSetProjectName();
            case PROJECT_VERSION:
                return isSetProjectVersion();
            case LOG_TYPE:
                return isSetLogType();
            case LOG_SOURCE:
                return isSetLogSource();
            case BODY:
                return isSetBody();
            case SEND_TIME:
                return isSetSendTime();
            case HOST:
                return isSetHost();
            case FIELDS:
                return isSetFields();
        }
        throw new IllegalStateException();
    }

    public ThriftNeloEvent setLogType(String logType) {
        this.logType = logType;
        return this;
    }

    public void unsetProjectName() {
        this.projectName = null;
    }

    public void setLogTypeIsSet(boolean value) {
        if (!value) {
            this.logType = null;
        }
    }

    /**
     * Returns the object to its newly constructed state so it can be reused; every reference field
     * goes to null.
     */
    public void clear() {
        this.projectName = null;
        this.projectVersion = null;
        this.logType = null;
        this.logSource = null;
        this.body = null;
        // Clears the presence bit as well as zeroing the value, so isSetSendTime turns false and
        // compareWith treats the time as absent.
        setSendTimeIsSet(false);
        this.sendTime = 0;
        this.host = null;
        this.fields = null;
    }

    /**
     * Casts without a check, so a non-ThriftNeloEvent argument throws ClassCastException.
     */
    public int compareTo(Object other) {
        return compareWith((ThriftNeloEvent) other);
    }

    public ThriftNeloEvent setLogSource(String logSource) {
        this.logSource = logSource;
        return this;
    }

    public void setLogSourceIsSet(boolean value) {
        if (!value) {
            this.logSource = null;
        }
    }

    public boolean isSetProjectName() {
        return this.projectName != null;
    }

    /**
     * Returns the typed copy as a TBase for generic Thrift callers.
     */
    public TBase deepCopy() {
        return copy();
    }

    public ThriftNeloEvent setHost(String host) {
        this.host = host;
        return this;
    }

    public String getProjectVersion() {
        return this.projectVersion;
    }

    public void setBodyIsSet(boolean value) {
        if (!value) {
            this.body = null;
        }
    }

    /**
     * Accepts only ThriftNeloEvent instances and defers field checks to isEqual.
     */
    public boolean equals(Object that) {
        if (that == null) {
            return false;
        }
        if (that instanceof ThriftNeloEvent) {
            return this.isEqual((ThriftNeloEvent) that);
        }
        return false;
    }

    public void unsetProjectVersion() {
        this.projectVersion = null;
    }

    /**
     * EncodingUtils.setBit sets or clears bit __SENDTIME_ISSET_ID in the byte and returns the new
     * byte, which must be stored back.
     */
    public void setSendTimeIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SENDTIME_ISSET_ID, value);
    }

    /**
     * TBase entry point for id lookup; unknown ids give null.
     */
    public TFieldIdEnum fieldForId(int fieldId) {
        return findField(fieldId);
    }

    public void setHostIsSet(boolean value) {
        if (!value) {
            this.host = null;
        }
    }

    public boolean isSetProjectVersion() {
        return this.projectVersion != null;
    }

    public Object getFieldValue(TFieldIdEnum field) {
        return fieldValueOf((ThriftNeloEventField) field);
    }

    public String getLogType() {
        return this.logType;
    }

    public void setFieldsIsSet(boolean value) {
        if (!value) {
            this.fields = null;
        }
    }

    /**
     * Every instance returns the same constant, which stays consistent with isEqual because equal
     * objects share a hash.
     */
    public int hashCode() {
        return 0;
    }

    public void unsetLogType() {
        this.logType = null;
    }

    public boolean isSet(TFieldIdEnum field) {
        return isSetField((ThriftNeloEventField) field);
    }

    public boolean isSetLogType() {
        return this.logType != null;
    }

    public String getLogSource() {
        return this.logSource;
    }

    public void unsetLogSource() {
        this.logSource = null;
    }

    public boolean isSetLogSource() {
        return this.logSource != null;
    }

    /**
     * Side effect: rightSize replaces body with a buffer whose backing array holds exactly its
     * remaining bytes. For example, a buffer at position 4 with limit 10 over a 16-byte array
     * becomes a new 6-byte buffer, so the array returned here has exactly the payload.
     */
    public byte[] getBody() {
        setBody(org.apache.thrift.TBaseHelper.rightSize(body));
        return this.body == null ? null : this.body.array();
    }

    public void unsetBody() {
        this.body = null;
    }

    public boolean isSetBody() {
        return this.body != null;
    }

    public long getSendTime() {
        return sendTime;
    }

    /**
     * Clears the presence bit but leaves the stored value, so getSendTime still returns the old
     * number.
     */
    public void unsetSendTime() {
        __isset_bitfield = EncodingUtils
                .clearBit(__isset_bitfield, __SENDTIME_ISSET_ID);
    }

    /**
     * Dispatches on the protocol's scheme class; with only StandardScheme registered, decoding
     * runs through ThriftNeloEventStandardScheme.readFrom.
     */
    public void read(TProtocol iprot) throws TException {
        schemeFactories.get(iprot.getScheme()).getScheme().read(iprot, this);
    }

    /**
     * Tests bit __SENDTIME_ISSET_ID of the presence byte.
     */
    public boolean isSetSendTime() {
        return EncodingUtils.testBit(__isset_bitfield,
                __SENDTIME_ISSET_ID);
    }

    public void setFieldValue(TFieldIdEnum field, Object value) {
        setField((ThriftNeloEventField) field, value);
    }

    public String getHost() {
        return this.host;
    }

    /**
     * Renders one field per line. logSource appears only when set, body is written by Thrift's
     * byte helper, and each map entry shows its key and a preview of up to 100 bytes of its value.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("ThriftNeloEvent(\n");
        sb.append("  ");
        sb.append("projectName:");
        sb
                .append((this.projectName == null) ? "null" : this.projectName);
        sb.append(",\n");
        sb.append("  ");
        sb.append("projectVersion:");
        sb
                .append((this.projectVersion == null) ? "null"
                        : this.projectVersion);
        sb.append(",\n");
        sb.append("  ");
        sb.append("logType:");
        sb.append((this.logType == null) ? "null" : this.logType);
        // Optional field: it is left out of the text when absent, matching how writeTo leaves it
        // off the wire.
        if (isSetLogSource()) {
            sb.append(",\n");
            sb.append("  ");
            sb.append("logSource:");
            sb.append((this.logSource == null) ? "null" : this.logSource);
        }
        sb.append(",\n  ");
        sb.append("body:");
        if (this.body == null) {
            sb.append("null");
        } else {
            // TBaseHelper.toString appends the buffer's bytes as hex pairs rather than decoded
            // text.
            org.apache.thrift.TBaseHelper.toString(this.body, sb);
        }
        sb.append(",\n");
        sb.append("  ");
        sb.append("sendTime:");
        sb.append(this.sendTime);
        sb.append(",\n");
        sb.append("  ");
        sb.append("host:");
        sb.append((this.host == null) ? "null" : this.host);
        sb.append(",\n");
        sb.append("  ");
        sb.append("fields:");
        if (this.fields == null) {
            sb.append("null");
        } else {
            sb.append("\n");
            // Walks the keys and fetches each value again; HashMap gives no fixed key order.
            for (String f : fields.keySet()) {
                sb.append("Key : " + f);
                sb.append(" / Value : " + bodyPreview(fields.get(f)));
                sb.append("\n");
            }
        }
        sb.append("\n)");
        return sb.toString();
    }

    public void unsetHost() {
        this.host = null;
    }

    public boolean isSetHost() {
        return this.host != null;
    }

    public Map<String, ByteBuffer> getFields() {
        return this.fields;
    }

    /**
     * Mirrors read: the scheme for the protocol's scheme class serializes the struct through
     * writeTo.
     */
    public void write(TProtocol oprot) throws TException {
        schemeFactories.get(oprot.getScheme()).getScheme().write(oprot, this);
    }

    public void unsetFields() {
        this.fields = null;
    }

    public boolean isSetFields() {
        return this.fields != null;
    }

    /**
     * Performs no checks; readFrom calls it after decoding and writeTo before encoding, so
     * required-field checks added here would run on both paths.
     */
    public void validate() {
    }

    @SuppressWarnings("all")
    public enum ThriftNeloEventField implements TFieldIdEnum, Serializable {
        PROJECT_NAME((short) 1, "projectName"),
        PROJECT_VERSION((short) 2, "projectVersion"),
        LOG_TYPE((short) 3, "logType"), LOG_SOURCE((short) 4, "logSource"),
        BODY((short) 5, "body"), SEND_TIME((short) 6, "sendTime"),
        HOST((short) 7, "host"), FIELDS((short) 8, "fields");
        private static final Map<String, ThriftNeloEventField> BY_NAME;

        static {
            // Fills a name-to-constant map from every enum value at class load.
            BY_NAME = new HashMap<String, ThriftNeloEventField>();
            for (ThriftNeloEventField field : EnumSet
                    .allOf(ThriftNeloEventField.class)) {
                BY_NAME.put(field.getFieldName(), field);
            }
        }

        private final short thriftId;
        private final String fieldName;

        ThriftNeloEventField(short thriftId, String fieldName) {
            this.thriftId = thriftId;
            this.fieldName = fieldName;
        }

        /**
         * Maps a numeric wire id to its constant; the readFrom switch uses the same ids.
         */
        public static ThriftNeloEventField findByThriftId(int fieldId) {
            switch (fieldId) {
                case 1: // PROJECT_NAME
                    return PROJECT_NAME;
                case 2: // PROJECT_VERSION
                    return PROJECT_VERSION;
                case 3: // LOG_TYPE
                    return LOG_TYPE;
                case 4: // LOG_SOURCE
                    return LOG_SOURCE;
                case 5: // BODY
                    return BODY;
                case 6: // SEND_TIME
                    return SEND_TIME;
                case 7: // HOST
                    return HOST;
                case 8: // FIELDS
                    return FIELDS;
                // Unknown ids give null rather than an exception, so callers must check.
                default:
                    return null;
            }
        }

        public short getThriftFieldId() {
            return thriftId;
        }

        public String getFieldName() {
            return fieldName;
        }
    }

    /**
     * Encodes and decodes ThriftNeloEvent field by field through a TProtocol; it keeps no state,
     * so a new instance per call is harmless.
     */
    private static class ThriftNeloEventStandardScheme extends StandardScheme
            implements Serializable {
        /**
         * Reads field headers until a STOP marker. Each known id whose wire type matches is stored
         * on the struct, while a known id with a different wire type, or an unknown id, is skipped
         * so that data from peers with other field sets still decodes. Fields absent from the
         * stream keep whatever values the struct held before the call.
         */
        public void readFrom(TProtocol iprot, ThriftNeloEvent struct)
                throws TException {
            iprot.readStructBegin();
            // Field order on the wire does not matter: each header carries its id, and the switch
            // dispatches on it.
            while (true) {
                TField schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                // Each case checks the wire type before reading, because reading with the wrong
                // method would desynchronize the stream.
                switch (schemeField.id) {
                    case 1: // PROJECT_NAME
                        if (schemeField.type == TType.STRING) {
                            struct.projectName = iprot.readString();
                            // Passing true has no effect for string fields; the non-null
                            // assignment above is what marks presence.
                            struct.setProjectNameIsSet(true);
                        } else {
                            // TProtocolUtil.skip consumes the whole value of the given type,
                            // including nested structures, so the next header lines up.
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // PROJECT_VERSION
                        if (schemeField.type == TType.STRING) {
                            struct.projectVersion = iprot.readString();
                            struct.setProjectVersionIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // LOG_TYPE
                        if (schemeField.type == TType.STRING) {
                            struct.logType = iprot.readString();
                            struct.setLogTypeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 4: // LOG_SOURCE
                        if (schemeField.type == TType.STRING) {
                            struct.logSource = iprot.readString();
                            struct.setLogSourceIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 5: // BODY
                        if (schemeField.type == TType.STRING) {
                            struct.body = iprot.readBinary();
                            struct.setBodyIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 6: // SEND_TIME
                        if (schemeField.type == TType.I64) {
                            struct.sendTime = iprot.readI64();
                            // Unlike the string fields, this call does change state: it sets the
                            // sendTime bit.
                            struct.setSendTimeIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 7: // HOST
                        if (schemeField.type == TType.STRING) {
                            struct.host = iprot.readString();
                            struct.setHostIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 8: // FIELDS
                        if (schemeField.type == TType.MAP) {
                            {
                                TMap _map16 = iprot.readMapBegin();
                                // Sizing the HashMap to twice the entry count keeps it under the
                                // default load factor, so filling it triggers no rehash.
                                struct.fields = new HashMap<String, ByteBuffer>(
                                        2 * _map16.size);
                                for (int _i17 = 0; _i17 < _map16.size; ++_i17) {
                                    String _key18;
                                    ByteBuffer _val19;
                                    _key18 = iprot.readString();
                                    _val19 = iprot.readBinary();
                                    struct.fields.put(_key18, _val19);
                                }
                                iprot.readMapEnd();
                            }
                            // The map was built with a new HashMap, so any previous fields value
                            // is replaced, not merged.
                            struct.setFieldsIsSet(true);
                        } else {
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    // Unknown ids are consumed and ignored.
                    default:
                        TProtocolUtil.skip(iprot, schemeField.type);
                }
                iprot.readFieldEnd();
            }
            iprot.readStructEnd();
            // Runs after readStructEnd, so any checks added to validate see the fully decoded
            // struct.
            struct.validate();
        }

        /**
         * Writes only non-null reference fields, in id order, followed by a STOP marker. sendTime
         * is always written, so readers see it present even when it was never set on this side.
         */
        public void writeTo(TProtocol oprot, ThriftNeloEvent struct)
                throws TException {
            struct.validate();
            oprot.writeStructBegin(STRUCT_DESC);
            if (struct.projectName != null) {
                oprot.writeFieldBegin(PROJECT_NAME_FIELD_DESC);
                oprot.writeString(struct.projectName);
                oprot.writeFieldEnd();
            }
            if (struct.projectVersion != null) {
                oprot.writeFieldBegin(PROJECT_VERSION_FIELD_DESC);
                oprot.writeString(struct.projectVersion);
                oprot.writeFieldEnd();
            }
            if (struct.logType != null) {
                oprot.writeFieldBegin(LOG_TYPE_FIELD_DESC);
                oprot.writeString(struct.logType);
                oprot.writeFieldEnd();
            }
            // The inner isSetLogSource test is the same null check as the outer one; together they
            // keep the optional field off the wire when absent.
            if (struct.logSource != null) {
                if (struct.isSetLogSource()) {
                    oprot.writeFieldBegin(LOG_SOURCE_FIELD_DESC);
                    oprot.writeString(struct.logSource);
                    oprot.writeFieldEnd();
                }
            }
            if (struct.body != null) {
                oprot.writeFieldBegin(BODY_FIELD_DESC);
                oprot.writeBinary(struct.body);
                oprot.writeFieldEnd();
            }
            // Not guarded by a presence check: an unset sendTime is sent as its current value, 0
            // after construction or clear.
            oprot.writeFieldBegin(SEND_TIME_FIELD_DESC);
            oprot.writeI64(struct.sendTime);
            oprot.writeFieldEnd();
            if (struct.host != null) {
                oprot.writeFieldBegin(HOST_FIELD_DESC);
                oprot.writeString(struct.host);
                oprot.writeFieldEnd();
            }
            if (struct.fields != null) {
                oprot.writeFieldBegin(FIELDS_FIELD_DESC);
                {
                    // The map header declares STRING for both keys and values; the values go out
                    // with writeBinary, which uses the same wire type as a string.
                    oprot.writeMapBegin(new TMap(TType.STRING, TType.STRING,
                            struct.fields.size()));
                    for (Map.Entry<String, ByteBuffer> _iter20 : struct.fields
                            .entrySet()) {
                        oprot.writeString(_iter20.getKey());
                        oprot.writeBinary(_iter20.getValue());
                    }
                    oprot.writeMapEnd();
                }
                oprot.writeFieldEnd();
            }
            // The STOP marker ends the loop in readFrom; without it a reader would treat the next
            // bytes as another field header.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

        /**
         * IScheme entry point; casts the generic struct and delegates to readFrom.
         */
        public void read(TProtocol iprot, TBase s) throws TException {
            readFrom(iprot, (ThriftNeloEvent) s);
        }

        public void write(TProtocol oprot, TBase s) throws TException {
            writeTo(oprot, (ThriftNeloEvent) s);
        }
    }

    /**
     * Builds the standard scheme on request; registered in schemeFactories under
     * StandardScheme.class.
     */
    private static class ThriftNeloEventSchemeFactory implements Serializable,
            SchemeFactory {
        public ThriftNeloEventStandardScheme newScheme() {
            return new ThriftNeloEventStandardScheme();
        }

        /**
         * Returns a new scheme instance on every call.
         */
        public IScheme getScheme() {
            return newScheme();
        }
    }
}
