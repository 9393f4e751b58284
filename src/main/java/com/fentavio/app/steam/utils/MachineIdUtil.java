package com.fentavio.app.steam.utils;

import in.dragonbra.javasteam.util.HardwareUtils;

/**
 * The machine id Steam asks for in ClientLogon (a binary key-value object of hashed hardware ids,
 * as javasteam builds it).
 */
public class MachineIdUtil {

    private MachineIdUtil() {
    }

    public static byte[] generateMachineId() {
        return HardwareUtils.getMachineID();
    }
}
