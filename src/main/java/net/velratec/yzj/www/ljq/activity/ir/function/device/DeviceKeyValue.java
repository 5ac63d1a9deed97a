package net.velratec.yzj.www.ljq.activity.ir.function.device;

/**
 * One entry of an IRDevice's key list.
 */
public class DeviceKeyValue {
}
