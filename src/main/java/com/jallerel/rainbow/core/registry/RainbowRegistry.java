package com.jallerel.rainbow.core.registry;

import java.util.List;

/**
 * 注册中心接口
 */
public interface RainbowRegistry {


    /**
     * 注册事件监听
     */
    public void registerHook(RegistryHook registryHook);

    /**
     * 注册服务信息
     */
    void registerService(String group, String serviceName, RegistryNode node, byte version, String data);

    /**
     * 设置node data值
     */
    void setServiceData(String group, String serviceName, RegistryNode node, byte version, String data);

    /**
     * 移除服务信息
     */
    void removeService(String group, String serviceName, RegistryNode node, byte version);

    /**
     * 获取服务提供者
     */
    List<RegistryNode> getServiceNodes(String group, String serviceName, byte version);

    /**
     * 获取服务配置参数
     */
    String getData(String group, String serviceName, RegistryNode node, byte version);

    /**
     * 监听服务的节点变化
     */
    void watchServiceChange(String group, String serviceName, byte version);

    /**
     * 取消监听服务的节点变化
     */
    void unwatchServiceChange(String group, String serviceName, byte version);

}
