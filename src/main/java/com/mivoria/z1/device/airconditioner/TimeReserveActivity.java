package com.mivoria.z1.device.airconditioner;

/**
 * 定时预约
 */
public class TimeReserveActivity{
}
