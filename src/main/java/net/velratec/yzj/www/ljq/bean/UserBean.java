/*
 * Holds a record of twenty strings and three ints and passes it between components as a
 * Parcelable. The no-arg constructor leaves every string as "", symbol and alarm as -1, and id as
 * 0. The full constructor stores its arguments directly. writeToParcel and
 * CREATOR.createFromParcel must handle the fields in the same order, since nothing in the parcel
 * names a field. pwd is the only field that is never null.
 */
package net.velratec.yzj.www.ljq.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class UserBean implements Parcelable {

    private int id;
    /**
     * String defaults are "", so getters on a bean built with the no-arg constructor return ""
     * until something stores null.
     */
    private String name = "";
    private String mac = "";
    private String isipc = "";
    private String capability = "";
    private String version = "";
    private String bindtime = "";
    private String status = "";
    private String checktime = "";
    private String bind = "";
    /**
     * symbol and alarm default to -1, while id keeps the int default of 0.
     */
    private int symbol = -1;
    private String deviceid = "";
    private String ip = "";
    private String user = "";
    private String pwd = "";
    private String imguri = "";
    private String alarmimguri = "";
    private int alarm = -1;
    private String b_vc1 = "";
    private String b_vc2 = "";
    private String b_vc3 = "";
    private String b_vc4 = "";
    private String b_vc5 = "";

    public UserBean() {

    }

    /**
     * Parameters follow the same order as the fields and the parcel layout.
     */
    public UserBean(int id, String name, String mac, String isipc,
                    String capability, String version, String bindtime,
                    String status, String checktime, String bind, int symbol,
                    String deviceid, String ip, String user, String pwd,
                    String imguri, String alarmimguri, int alarm, String b_vc1,
                    String b_vc2, String b_vc3, String b_vc4, String b_vc5) {
        super();
        this.id = id;
        this.name = name;
        this.mac = mac;
        this.isipc = isipc;
        this.capability = capability;
        this.version = version;
        this.bindtime = bindtime;
        this.status = status;
        this.checktime = checktime;
        this.bind = bind;
        this.symbol = symbol;
        this.deviceid = deviceid;
        this.ip = ip;
        this.user = user;
        // Only pwd is guarded here: a null pwd becomes "", while any other null argument is stored
        // as null.
        this.pwd = (pwd == null) ? "" : pwd;
        this.imguri = imguri;
        this.alarmimguri = alarmimguri;
        this.alarm = alarm;
        this.b_vc1 = b_vc1;
        this.b_vc2 = b_vc2;
        this.b_vc3 = b_vc3;
        this.b_vc4 = b_vc4;
        this.b_vc5 = b_vc5;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIsipc() {
        return isipc;
    }

    public void setIsipc(String isipc) {
        this.isipc = isipc;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBindtime() {
        return bindtime;
    }

    public void setBindtime(String bindtime) {
        this.bindtime = bindtime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPwd() {
        return pwd;
    }

    /**
     * Applies the same null-to-"" rule as the constructor, so a null pwd read from a parcel also
     * becomes "".
     */
    public void setPwd(String pwd) {
        this.pwd = (pwd == null) ? "" : pwd;
    }

    public String getImguri() {
        return imguri;
    }

    public void setImguri(String imguri) {
        this.imguri = imguri;
    }

    public String getAlarmimguri() {
        return alarmimguri;
    }

    public void setAlarmimguri(String alarmimguri) {
        this.alarmimguri = alarmimguri;
    }

    public int getAlarm() {
        return alarm;
    }

    public void setAlarm(int alarm) {
        this.alarm = alarm;
    }

    public String getB_vc1() {
        return b_vc1;
    }

    public void setB_vc1(String b_vc1) {
        this.b_vc1 = b_vc1;
    }

    public String getB_vc2() {
        return b_vc2;
    }

    public void setB_vc2(String b_vc2) {
        this.b_vc2 = b_vc2;
    }

    public String getB_vc3() {
        return b_vc3;
    }

    public void setB_vc3(String b_vc3) {
        this.b_vc3 = b_vc3;
    }

    public String getB_vc4() {
        return b_vc4;
    }

    public void setB_vc4(String b_vc4) {
        this.b_vc4 = b_vc4;
    }

    public String getB_vc5() {
        return b_vc5;
    }

    public void setB_vc5(String b_vc5) {
        this.b_vc5 = b_vc5;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is id, nine strings, symbol, six strings, alarm, then five strings.
        // createFromParcel reads in exactly this order. Adding, removing or reordering a field on
        // one side only shifts later values into the wrong fields or mismatches int and string
        // reads.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.mac);
        dest.writeString(this.isipc);
        dest.writeString(this.capability);
        dest.writeString(this.version);
        dest.writeString(this.bindtime);
        dest.writeString(this.status);
        dest.writeString(this.checktime);
        dest.writeString(this.bind);
        dest.writeInt(this.symbol);
        dest.writeString(this.deviceid);
        dest.writeString(this.ip);
        dest.writeString(this.user);
        dest.writeString(this.pwd);
        dest.writeString(this.imguri);
        dest.writeString(this.alarmimguri);
        dest.writeInt(this.alarm);
        dest.writeString(this.b_vc1);
        dest.writeString(this.b_vc2);
        dest.writeString(this.b_vc3);
        dest.writeString(this.b_vc4);
        dest.writeString(this.b_vc5);
    }

    /**
     * The Parcelable contract requires this static CREATOR to rebuild UserBean instances and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserBean> CREATOR = new Parcelable.Creator<UserBean>() {
        @Override
        public UserBean createFromParcel(Parcel source) {
            // The bean starts from the no-arg defaults, and each setter then overwrites one field.
            // A string written as null is read back as null and kept, except pwd, which setPwd
            // turns into "".
            UserBean bean = new UserBean();
            bean.setId(source.readInt());
            bean.setName(source.readString());
            bean.setMac(source.readString());
            bean.setIsipc(source.readString());
            bean.setCapability(source.readString());
            bean.setVersion(source.readString());
            bean.setBindtime(source.readString());
            bean.setStatus(source.readString());
            bean.setChecktime(source.readString());
            bean.setBind(source.readString());
            bean.setSymbol(source.readInt());
            bean.setDeviceid(source.readString());
            bean.setIp(source.readString());
            bean.setUser(source.readString());
            bean.setPwd(source.readString());
            bean.setImguri(source.readString());
            bean.setAlarmimguri(source.readString());
            bean.setAlarm(source.readInt());
            bean.setB_vc1(source.readString());
            bean.setB_vc2(source.readString());
            bean.setB_vc3(source.readString());
            bean.setB_vc4(source.readString());
            bean.setB_vc5(source.readString());
            return bean;
        }

        @Override
        public UserBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new UserBean[size];
        }
    };
}
