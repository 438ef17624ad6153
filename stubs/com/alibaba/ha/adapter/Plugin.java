/* Stand-in for the Aliyun HA adapter (com.alibaba.ha.adapter), not served: the plugins it can start. */
package com.alibaba.ha.adapter;

public enum Plugin {
    crashreporter
}
