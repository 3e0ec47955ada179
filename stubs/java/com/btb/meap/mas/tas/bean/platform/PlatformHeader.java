/*
 * Stand-in for the TAS client SDK's platform header (com.btb.meap.mas.tas.bean.platform.PlatformHeader):
 * the routing part of a message (APPLICATION_ID, MESSAGE_ID, TRANSACTION_ID, STATUS_CODE, ...).
 */
package com.btb.meap.mas.tas.bean.platform;

import com.btb.meap.mas.tas.bean.TasBean;

public class PlatformHeader extends TasBean {
}
