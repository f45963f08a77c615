package com.velnenor.enterprise.apninfo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The information for an access point.
 */
public class ApnInfo implements Parcelable {

    private int _id;
    private String name;
    private String apn;
    private String proxy;
    private String port;
    private String user;
    private String server;
    private String password;
    private String mmsc;
    private String mcc;
    private String mnc;
    /**
     * Stored on its own, so setting mcc or mnc never updates it and nothing keeps the three
     * consistent.
     */
    private String numeric;
    private String mmsproxy;
    private String mmsport;
    private String auth_type;
    private String type;
    private String protocol;
    /**
     * This is the only setting kept as an int, and it is parceled with writeInt and readInt.
     * Changing its type changes the parcel layout on both sides.
     */
    private int carrier_enabled;
    private String bearer;
    private String roaming_protocol;
    private String mvno_type;
    private String mvno_match_data;


    /**
     * Constructs an empty data.
     */
    public ApnInfo() {
        // The value -1 marks an entry with no ID yet. All strings stay null and carrier_enabled
        // stays 0 until a setter changes them.
        _id = -1;  /* no ID assigned yet */
    }


    /**
     * Used by CREATOR. The parcel must be positioned at the start of data written by
     * writeToParcel, otherwise the fields are read out of step.
     */
    public ApnInfo(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Get _id.
     * @return _id of this data.
     */
    public int getId() {
        return _id;
    }


    /**
     * Set _id.
     * @param in_id - _id of this data.
     */
    public void setId(final int in_id) {
        // No check is made, so any int, including -1, is accepted.
        _id = in_id;
    }


    /**
     * Get name.
     * @return name of this data.
     */
    public String getName() {
        return name;
    }


    /**
     * Set name.
     * @param in_name - name of this data.
     */
    public void setName(final String in_name) {
        name = in_name;
    }


    /**
     * Get the Access Point Name.
     * @return apn of this data.
     */
    public String getApn() {
        return apn;
    }


    /**
     * Set the Access Point Name.
     * @param in_apn - apn of this data.
     */
    public void setApn(final String in_apn) {
        apn = in_apn;
    }


    /**
     * Get proxy.
     * @return proxy of this data.
     */
    public String getProxy() {
        return proxy;
    }


    /**
     * Set proxy.
     * @param in_proxy - proxy of this data.
     */
    public void setProxy(final String in_proxy) {
        proxy = in_proxy;
    }


    /**
     * Get port.
     * @return port of this data.
     */
    public String getPort() {
        return port;
    }


    /**
     * Set port.
     * @param in_port - port of this data.
     */
    public void setPort(final String in_port) {
        port = in_port;
    }


    /**
     * Get user.
     * @return user of this data.
     */
    public String getUser() {
        return user;
    }


    /**
     * Set user.
     * @param in_user - user of this data.
     */
    public void setUser(final String in_user) {
        user = in_user;
    }

    /**
     * Get server.
     * @return server of this data.
     */
    public String getServer() {
        return server;
    }


    /**
     * Set server.
     * @param in_server - server of this data.
     */
    public void setServer(final String in_server) {
        server = in_server;
    }


    /**
     * Get password.
     * @return password of this data.
     */
    public String getPassword() {
        return password;
    }


    /**
     * Set password.
     * @param in_password - password of this data.
     */
    public void setPassword(final String in_password) {
        password = in_password;
    }


    /**
     * Get mmsc.
     * @return mmsc of this data.
     */
    public String getMmsc() {
        return mmsc;
    }


    /**
     * Set mmsc.
     * @param in_mmsc - mmsc of this data.
     */
    public void setMmsc(final String in_mmsc) {
        mmsc = in_mmsc;
    }


    /**
     * Get mcc.
     * @return mcc of this data.
     */
    public String getMcc() {
        return mcc;
    }


    /**
     * Set mcc.
     * @param in_mcc - mcc of this data.
     */
    public void setMcc(final String in_mcc) {
        mcc = in_mcc;
    }


    /**
     * Get mnc.
     * @return mnc of this data.
     */
    public String getMnc() {
        return mnc;
    }


    /**
     * Set mnc.
     * @param in_mnc - mnc of this data.
     */
    public void setMnc(final String in_mnc) {
        mnc = in_mnc;
    }


    /**
     * Get numeric.
     * @return numeric of this data.
     */
    public String getNumeric() {
        return numeric;
    }


    /**
     * Set numeric.
     * @param in_numeric - numeric of this data.
     */
    public void setNumeric(final String in_numeric) {
        numeric = in_numeric;
    }


    /**
     * Get mmsproxy.
     * @return mmsproxy of this data.
     */
    public String getMmsproxy() {
        return mmsproxy;
    }


    /**
     * Set proxy for MMS.
     * @param in_mmsproxy - proxy for MMS of this data.
     */
    public void setMmsproxy(final String in_mmsproxy) {
        mmsproxy = in_mmsproxy;
    }


    /**
     * Get port for MMS.
     * @return port for MMS of this data.
     */
    public String getMmsport() {
        return mmsport;
    }


    /**
     * Set port for MMS.
     * @param in_mmsport - port for MMS of this data.
     */
    public void setMmsport(final String in_mmsport) {
        mmsport = in_mmsport;
    }


    /**
     * Get auth_type.
     * @return auth_type of this data.
     */
    public String getAuthType() {
        return auth_type;
    }


    /**
     * Set auth_type.
     * @param in_auth_type - auth_type of this data.
     */
    public void setAuthType(final String in_auth_type) {
        auth_type = in_auth_type;
    }


    /**
     * Get type.
     * @return type of this data.
     */
    public String getType() {
        return type;
    }


    /**
     * Set type.
     * @param in_type - type of this data.
     */
    public void setType(final String in_type) {
        type = in_type;
    }


    /**
     * Get protocol.
     * @return protocol of this data.
     */
    public String getProtocol() {
        return protocol;
    }


    /**
     * Set protocol.
     * @param in_protocol - protocol of this data.
     */
    public void setProtocol(final String in_protocol) {
        protocol = in_protocol;
    }


    /**
     * Get carrier_enabled.
     * @return carrier_enabled of this data.
     */
    public int getCarrierEnabled() {
        return carrier_enabled;
    }


    /**
     * Set carrier_enabled.
     * @param in_carrier_enabled - carrier_enabled of this data.
     */
    public void setCarrierEnabled(final int in_carrier_enabled) {
        carrier_enabled = in_carrier_enabled;
    }


    /**
     * Get bearer.
     * @return bearer of this data.
     */
    public String getBearer() {
        return bearer;
    }


    /**
     * Set bearer.
     * @param in_bearer - bearer of this data.
     */
    public void setBearer(final String in_bearer) {
        bearer = in_bearer;
    }


    /**
     * Get roaming_protocol.
     * @return roaming_protocol of this data.
     */
    public String getRoamingProtocol() {
        return roaming_protocol;
    }


    /**
     * Set roaming_protocol.
     * @param in_roaming_protocol - roaming_protocol of this data.
     */
    public void setRoamingProtocol(final String in_roaming_protocol) {
        roaming_protocol = in_roaming_protocol;
    }


    /**
     * Get mvno_type.
     * @return mvno_type of this data.
     */
    public String getMvnoType() {
        return mvno_type;
    }


    /**
     * Set mvno_type.
     * @param in_mvno_type - mvno_type of this data.
     */
    public void setMvnoType(final String in_mvno_type) {
        mvno_type = in_mvno_type;
    }


    /**
     * Get mvno_match_data.
     * @return mvno_match_data of this data.
     */
    public String getMvnoMatchData() {
        return mvno_match_data;
    }


    /**
     * Set mvno_match_data.
     * @param in_mvno_match_data - mvno_match_data of this data.
     */
    public void setMvnoMatchData(final String in_mvno_match_data) {
        mvno_match_data = in_mvno_match_data;
    }


    /**
     * Creates ApnInfo instances from a Parcel.
     */
    public static final Parcelable.Creator<ApnInfo> CREATOR
            = new Parcelable.Creator<ApnInfo>() {

        // Android finds this creator through the public static field named CREATOR when
        // unparceling, so the field's name and modifiers must stay as they are.
        public ApnInfo createFromParcel(Parcel in) {
            return new ApnInfo(in);
        }

        // The returned array has the requested size, and every element starts as null.
        public ApnInfo[] newArray(int size) {
            return new ApnInfo[size];
        }

    };


    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }


    /**
     * Write the ApnInfo data to the supplied Parcel.
     * @param out - the obtained parcel.
     * @param flags - additional flags about how the object should be written.
     *                May be 0 or PARCELABLE_WRITE_RETURN_VALUE.
     */
    public void writeToParcel(Parcel out, int flags) {

        // Fields are written in declaration order, twenty strings and two ints. readFromParcel
        // must read the same types in the same order. Adding, removing or reordering a field
        // therefore means changing both methods together, or every later field is read from the
        // wrong slot. The flags argument is not used.
        out.writeInt(_id);
        out.writeString(name);
        out.writeString(apn);
        out.writeString(proxy);
        out.writeString(port);
        out.writeString(user);
        out.writeString(server);
        out.writeString(password);
        out.writeString(mmsc);
        out.writeString(mcc);
        out.writeString(mnc);
        out.writeString(numeric);
        out.writeString(mmsproxy);
        out.writeString(mmsport);
        out.writeString(auth_type);
        out.writeString(type);
        out.writeString(protocol);
        out.writeInt(carrier_enabled);
        out.writeString(bearer);
        out.writeString(roaming_protocol);
        out.writeString(mvno_type);
        out.writeString(mvno_match_data);
    }


    /**
     * Overwrites every field from the parcel's current read position. It consumes exactly the 22
     * values that one writeToParcel call produced, so several objects can follow each other in one
     * parcel.
     */
    private void readFromParcel(Parcel in) {

        // This mirrors writeToParcel slot by slot. The int at the first slot is _id, and the int
        // right after protocol is carrier_enabled. A null string written by writeString comes back
        // as null here.
        _id = in.readInt();
        name = in.readString();
        apn = in.readString();
        proxy = in.readString();
        port = in.readString();
        user = in.readString();
        server = in.readString();
        password = in.readString();
        mmsc = in.readString();
        mcc = in.readString();
        mnc = in.readString();
        numeric = in.readString();
        mmsproxy = in.readString();
        mmsport = in.readString();
        auth_type = in.readString();
        type = in.readString();
        protocol = in.readString();
        carrier_enabled = in.readInt();
        bearer = in.readString();
        roaming_protocol = in.readString();
        mvno_type = in.readString();
        mvno_match_data = in.readString();
    }


    @Override
    public String toString() {

        // Every field is printed on its own tab-indented line, including null ones, which appear
        // as the text null through string concatenation. The output ends with a newline.
        StringBuilder sb = new StringBuilder();

        String str;
        str = "Apn detail info (id:" + _id + ")\n";
        sb.append(str);
        str = "---------------------------\n";
        sb.append(str);
        str = "\tname = " + name + "\n";
        sb.append(str);
        str = "\tapn = " + apn + "\n";
        sb.append(str);
        str = "\tproxy = " + proxy + "\n";
        sb.append(str);
        str = "\tport = " + port + "\n";
        sb.append(str);
        str = "\tuser = " + user + "\n";
        sb.append(str);
        str = "\tserver = " + server + "\n";
        sb.append(str);
        str = "\tpassword = " + password + "\n";
        sb.append(str);
        str = "\tmmsc = " + mmsc + "\n";
        sb.append(str);
        str = "\tmcc = " + mcc + "\n";
        sb.append(str);
        str = "\tmnc = " + mnc + "\n";
        sb.append(str);
        str = "\tnumeric = " + numeric + "\n";
        sb.append(str);
        str = "\tmmsproxy = " + mmsproxy + "\n";
        sb.append(str);
        str = "\tmmsport = " + mmsport + "\n";
        sb.append(str);
        str = "\tauth_type = " + auth_type + "\n";
        sb.append(str);
        str = "\ttype = " + type + "\n";
        sb.append(str);
        str = "\tprotocol = " + protocol + "\n";
        sb.append(str);
        str = "\tcarrier_enabled = " + carrier_enabled + "\n";
        sb.append(str);
        str = "\tbearer = " + bearer + "\n";
        sb.append(str);
        str = "\troaming_protocol = " + roaming_protocol + "\n";
        sb.append(str);
        str = "\tmvno_type = " + mvno_type + "\n";
        sb.append(str);
        str = "\tmvno_match_data = " + mvno_match_data + "\n";
        sb.append(str);
        str = "---------------------------\n";
        sb.append(str);

        return sb.toString();
    }

}
