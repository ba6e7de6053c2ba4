// Stand-in for the Qiyu customer-service SDK's options: the defaults, nothing set.
package com.qiyukf.unicorn.api;

public class YSFOptions {
}
