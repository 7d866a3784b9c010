/*
 * Reads the int under the result key into vCode, which is reached through getvCode and setvCode.
 */
package com.lannelix.tangqu.network.result;

import com.lannelix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class VerificationCode extends BaseData {

    @SerializedName("result")
    private int vCode;

    public int getvCode() {
        return vCode;
    }

    public void setvCode(int vCode) {
        this.vCode = vCode;
    }
}
