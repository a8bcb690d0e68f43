package com.fn.wechat.open;

import java.util.Map;

/** The immediate answer to a WeChat call, as {type, msg}; "type" "-1" is an error. */
public interface IFnWeChatListener {
    void error(Map<String, String> map);

    void success(Map<String, String> map);
}
