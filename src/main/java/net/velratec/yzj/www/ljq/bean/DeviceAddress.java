/*
 * Classifies address strings into RF device types and IR module kinds by exact, case-sensitive
 * equals against fixed tables and constants. Each RF is* method scans one table and returns false
 * on null or no match. isRF combines the five RF checks, getRFType maps a match to its TYPE_
 * constant or -1, and isIR compares against the four IR_ strings. The class holds no state.
 */
package net.velratec.yzj.www.ljq.bean;

/**
 * RF设备类型
 *
 */
public final class DeviceAddress {
   /**
    * 开关
    */
   public static final int TYPE_SWITCH = 1;
   /**
    * 调光
    */
   public static final int TYPE_ADJUST = 2;
   /**
    * 插座
    */
   public static final int TYPE_SOCKET = 3;
   /**
    * 窗帘
    */
   public static final int TYPE_CURTAIN = 4;
   /**
    * 门锁
    */
   public static final int TYPE_LOCK = 35;
   /**
    * 红外模块
    */
   public static final int TYPE_IR = 100;

   /**
    * TV
    */
   public static final String IR_TV = "20f0";
   /**
    * 空调
    */
   public static final String IR_AIR = "20f1";
   /**
    * 机顶盒
    */
   public static final String IR_STB = "20f8";
   /**
    * IPTV
    */
   public static final String IR_IPTV = "20f9";

   /**
    * Each table lists exactly the strings its is* method accepts. Matching uses equals, so "20B0"
    * does not match "20b0".
    */
   public static final String RF_SWITCH_ARR[] = new String[] { "2070",
           "2071", "2072", "2073", "2074", "2075", "2076", "2077" };
   public static final String RF_SOCKET_ARR[] = new String[] { "2060", "2061",
           "2062", "2063", "2064", "2065", "2066", "2067" };
   public static final String RF_ADJUST_ARR[] = new String[] { "2090", "2091",
           "2092", "2093", "2094", "2095", "2096", "2097" };
   public static final String RF_CURTAIN_ARR[] = new String[] { "20b0", "20b1",
           "20b2", "20b3", "20b4", "20b5", "20b6", "20b7" };
   public static final String RF_LOCK_ARR[] = new String[] { "2030", "2031",
           "2032" };

   /**
    * The private constructor keeps the class from being instantiated; every member is static.
    */
   private DeviceAddress() {

   }

   /**
    * A linear scan of RF_SWITCH_ARR. For example, "2073" returns true, while "2080" or null
    * returns false.
    */
   public static boolean isSwitvh(String address) {
      if (address != null) {
         for (int i = 0; i < RF_SWITCH_ARR.length; i++) {
            if (RF_SWITCH_ARR[i].equals(address)) {
               return true;
            }
         }
      }
      return false;
   }

   public static boolean isSocket(String address) {
      if (address != null) {
         for (int i = 0; i < RF_SOCKET_ARR.length; i++) {
            if (RF_SOCKET_ARR[i].equals(address)) {
               return true;
            }
         }
      }
      return false;
   }

   public static boolean isAdjust(String address) {
      if (address != null) {
         for (int i = 0; i < RF_ADJUST_ARR.length; i++) {
            if (RF_ADJUST_ARR[i].equals(address)) {
               return true;
            }
         }
      }
      return false;
   }

   public static boolean isCurtain(String address) {
      if (address != null) {
         for (int i = 0; i < RF_CURTAIN_ARR.length; i++) {
            if (RF_CURTAIN_ARR[i].equals(address)) {
               return true;
            }
         }
      }
      return false;
   }

   public static boolean isLock(String address) {
      if (address != null) {
         for (int i = 0; i < RF_LOCK_ARR.length; i++) {
            if (RF_LOCK_ARR[i].equals(address)) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * True when the address is in any of the five RF tables. IR strings such as "20f0" are not
    * counted.
    */
   public static boolean isRF(String address) {
      return address != null
              && (isSwitvh(address) || isSocket(address) || isAdjust(address)
              || isCurtain(address) || isLock(address));
   }

   /**
    * 返回RF设备类型
    *
    * @param address 地址
    * @return 对应{@link #TYPE_SWITCH}, {@link #TYPE_ADJUST}, {@link #TYPE_SOCKET}
    */
   public static int getRFType(String address) {
      // Tables are tried in the order switch, socket, adjust, curtain, lock. No string appears in
      // two tables, so the order does not change the result. For example, "20b2" gives
      // TYPE_CURTAIN (4) and "2031" gives TYPE_LOCK (35).
      if (address != null) {
         if (isSwitvh(address)) {
            return TYPE_SWITCH;
         } else if (isSocket(address)) {
            return TYPE_SOCKET;
         } else if (isAdjust(address)) {
            return TYPE_ADJUST;
         } else if (isCurtain(address)) {
            return TYPE_CURTAIN;
         } else if (isLock(address)) {
            return TYPE_LOCK;
         }
      }
      // Null and unmatched addresses, including IR ones, return -1, which no TYPE_ constant uses.
      return -1;
   }

   /**
    * True only for the four IR_ strings; TYPE_IR is never returned by getRFType.
    */
   public static boolean isIR(String address) {
      return address != null
              && (IR_TV.equals(address) || IR_AIR.equals(address)
              || IR_STB.equals(address) || IR_IPTV.equals(address));
   }
}
