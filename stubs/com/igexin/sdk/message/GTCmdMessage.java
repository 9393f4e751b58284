// Stand-in for the Getui push SDK (com.igexin.sdk, not served): the receipt of an SDK command.
package com.igexin.sdk.message;

public class GTCmdMessage {
}
