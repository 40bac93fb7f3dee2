package com.jallerel.rainbow.core.util;

/**
 * 序列号生成器随着服务的使用而增长
 */
public interface SeqGenerator {

    /**
     * 生成下一个序列号
     * @return 序列号
     */
    long gen();

}
