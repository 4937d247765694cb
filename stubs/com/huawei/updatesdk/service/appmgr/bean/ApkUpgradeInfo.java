// Stand-in for the update SDK's upgrade info. The stand-in store has no update, so none is made.
package com.huawei.updatesdk.service.appmgr.bean;

import java.io.Serializable;

public class ApkUpgradeInfo implements Serializable {
}
