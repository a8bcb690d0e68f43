// Stand-in for Aliyun's face verification SDK (see ZIMFacade): 1000 is success.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;

    @Override
    public String toString() {
        return "ZIMResponse{code=" + code + "}";
    }
}
