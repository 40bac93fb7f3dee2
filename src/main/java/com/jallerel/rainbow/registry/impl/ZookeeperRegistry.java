/*
 * Keeps service registrations in ZooKeeper. Each host is an ephemeral node under a path built from
 * group, service name and version, and the host also appears under the active-services path. Reads
 * and writes map straight to ZooKeeper calls and wrap failures in RegistryException, except node
 * listing, which returns an empty list. Watching caches a node list per service and version. A
 * child watch compares that cache with a fresh list, reports offline and online hosts to the hook,
 * then sets itself again. The constructor waits until the session connects or ten seconds pass.
 */
package com.jallerel.rainbow.registry.impl;

import com.jallerel.rainbow.core.exception.RegistryException;
import com.jallerel.rainbow.core.registry.RainbowRegistry;
import com.jallerel.rainbow.core.registry.RegistryHook;
import com.jallerel.rainbow.core.registry.RegistryNode;
import com.jallerel.rainbow.core.util.Constant;
import com.jallerel.rainbow.core.util.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.WatchedEvent;
import org.apache.zookeeper.Watcher;
import org.apache.zookeeper.ZooKeeper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZookeeperRegistry implements RainbowRegistry, Watcher {

    private static final Logger log = LoggerFactory.getLogger(ZookeeperRegistry.class);

    private ZooKeeper zk;
    private ZkOps ops;
    /**
     * Must be set before a watched service changes, because the watch callback calls it.
     */
    private RegistryHook hook;
    /**
     * The map is static, so every registry instance in the JVM shares this cache. Keys are service
     * name plus version, and values are the last node list seen.
     */
    private static final ConcurrentHashMap<String, List<RegistryNode>> nodeMap = new ConcurrentHashMap<>();

    /**
     * Released by process on the first SyncConnected event. With a count of one, later connects
     * have no effect.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    public ZookeeperRegistry(String zkAddresses, int timeout) {
        try {
            zk = new ZooKeeper(zkAddresses, timeout, this);
            ops = new ZkOps(zk);
            log.info("zookeeper is connect success");
            // Waits at most 10000 ms whatever the session timeout is. On timeout, await returns
            // false and the constructor still returns.
            latch.await(10000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            throw new RegistryException("zookeeper 连接失败", e);
        }
    }

    public ZookeeperRegistry(String zkAddresses) {
        this(zkAddresses, 10000);
    }

    @Override
    public void registerHook(RegistryHook registryHook) {
        this.hook = registryHook;
    }

    @Override
    public void registerService(String group, String serviceName, RegistryNode registryNode, byte version, String data) {
        String path = StringHelper.join("/", group, "/service/", serviceName, "/v", version, "/", registryNode.getHost());
        String activePath = StringHelper.join(Constant.Registry.ACTIVE_SERVICES, "/", registryNode.getHost());
        // Deleting first replaces a node left by an earlier registration. Otherwise
        // createByRecursion would keep its old data, since it only warns when the path exists.
        removePath(path);
        removePath(activePath);
        // Ephemeral nodes vanish when this ZooKeeper session ends, which takes the host offline
        // for watchers.
        ops.createByRecursion(path, data.getBytes(), CreateMode.EPHEMERAL);
        ops.createByRecursion(activePath, "存活的服务节点".getBytes(), CreateMode.EPHEMERAL);
        log.info("register node : {}", path);
    }

    @Override
    public void setServiceData(String group, String serviceName, RegistryNode registryNode, byte version, String data) {
        String path = StringHelper.join("/", group, "/service/", serviceName, "/v", version, "/", registryNode.getHost());
        try {
            // Version -1 matches any node version, so the write is unconditional.
            zk.setData(path, data.getBytes(), -1);
            log.info("set new data {} for node:{}", data, path);
        } catch (Exception e) {
            throw new RegistryException("设置节点数据失败,path=" + path, e);
        }
    }

    @Override
    public void removeService(String group, String serviceName, RegistryNode registryNode, byte version) {
        String path = StringHelper.join("/", group, "/service/", serviceName, "/v", version, "/", registryNode.getHost());
        try {
            // Version -1 deletes whatever version the node has. A missing node throws
            // NoNodeException, which is wrapped below.
            zk.delete(path, -1);
            log.info("remove service node:{}", path);
        } catch (Exception e) {
            throw new RegistryException("移除节点失败,path=" + path, e);
        }
    }

    @Override
    public List<RegistryNode> getServiceNodes(String group, String serviceName, byte version) {
        String path = StringHelper.join("/", group, "/service/", serviceName, "/v", version);
        try {
            // Child names are the host strings used by registerService, and each one becomes a
            // RegistryNode through its String constructor.
            List<String> nodes = zk.getChildren(path, false);
            if (nodes != null && nodes.size() > 0) {
                List<RegistryNode> registryNodes = nodes.stream().map(RegistryNode::new).collect(Collectors.toList());
                if (log.isDebugEnabled()) {
                    log.debug("find path {} service list {}", path, registryNodes);
                }
                return registryNodes;
            }
            return new ArrayList<>();
        } catch (Exception e) {
            log.error("获取节点列表失败,pat={}", path, e);
            return new ArrayList<>();
        }
    }

    @Override
    public String getData(String group, String serviceName, RegistryNode registryNode, byte version) {
        String path = StringHelper.join("/", group, "/service/", serviceName, "/v", version, "/", registryNode.getHost());
        try {
            // Decodes the bytes with the platform default charset, the same one getBytes uses when
            // writing.
            return new String(zk.getData(path, false, null));
        } catch (Exception e) {
            throw new RegistryException("获取服务节点数据失败,path=" + path, e);
        }
    }

    /**
     * Caches the current nodes and sets a one-time child watch. On change it reports offline
     * nodes, then online nodes, to the hook, then watches again. A key already cached returns
     * without a new watch; a watch that cannot be set leaves no key.
     */
    @Override
    public void watchServiceChange(String group, String serviceName, byte version) {
        // The group is not part of the key, so the same service and version in two groups share
        // one cache entry and one watch.
        String key = serviceName + "." + version;
        String path = StringHelper.join("/", group, "/service/", serviceName, "/v", version);
        // Holding the map lock makes the check, the fetch and the put one step, so two threads
        // cannot both set a watch for the same key.
        synchronized (nodeMap) {
            List<RegistryNode> nodes = nodeMap.get(key);
            if (nodes != null) {
                log.warn("watch service {}->{}", serviceName, version);
                return;
            }
            nodes = getServiceNodes(group, serviceName, version);
            if (nodes == null) {
                log.info("there is no nodes for service {}->{}", serviceName, version);
                nodes = new ArrayList<>();
            }
            nodeMap.put(key, nodes);
            try {
                // The callback runs on the ZooKeeper event thread after a change on path.
                // ZooKeeper watches fire only once, which is why the watch is set again below.
                zk.getChildren(path, watchedEvent -> {
                    log.info("changed -> {}", path);
                    List<RegistryNode> oldNodes = nodeMap.get(key);
                    List<RegistryNode> newNodes = getServiceNodes(group, serviceName, version);
                    // Example: a cached [A, B] and a fresh [B, C] give offline [A] and online [C].
                    List<RegistryNode> subNodes = getSubNodes(oldNodes, newNodes);
                    if (subNodes.size() > 0) {
                        log.info("offline service {}->{} sub nodes:{}", serviceName, version, subNodes);
                        for (RegistryNode subNode : subNodes) {
                            hook.serviceOffline(serviceName, subNode.getAddress(), version);
                        }
                    }
                    List<RegistryNode> addNodes = getAddNodes(oldNodes, newNodes);
                    if (addNodes.size() > 0) {
                        log.info("online service {}->{} add nodes:{}", serviceName, version, addNodes);
                        for (RegistryNode addNode : addNodes) {
                            hook.serviceOnline(serviceName, addNode.getAddress(), version);
                        }
                    }
                    // The key must be removed first, or the call below would find it and return
                    // without setting a new watch.
                    nodeMap.remove(key);
                    // This call also stores the fresh list as the new baseline for the next
                    // comparison.
                    watchServiceChange(group, serviceName, version);
                    log.info("watch again for service {}->{}", serviceName, version);
                });
            } catch (Exception e) {
                // no watch was set, so a later call must try again
                nodeMap.remove(key);
                throw new RegistryException("watch service " + serviceName + "->" + version + " failed", e);
            }
        }
    }

    /**
     * Returns nodes in the old list but not the new one, compared with RegistryNode equals. An
     * empty new list returns the old list itself, so every cached node goes offline.
     */
    private List<RegistryNode> getSubNodes(List<RegistryNode> oldNodes, List<RegistryNode> newNodes) {
        if (newNodes.size() == 0) {
            return oldNodes;
        }
        List<RegistryNode> nodes = oldNodes.stream()
                .filter(oldNode -> !newNodes.contains(oldNode))
                .collect(Collectors.toList());
        return nodes;
    }

    /**
     * Returns nodes in the new list but not the old one. An empty new list gives an empty result.
     */
    private List<RegistryNode> getAddNodes(List<RegistryNode> oldNodes, List<RegistryNode> newNodes) {
        List<RegistryNode> nodes = newNodes.stream()
                .filter(newNode -> !oldNodes.contains(newNode))
                .collect(Collectors.toList());
        return nodes;
    }

    @Override
    public void unwatchServiceChange(String group, String serviceName, byte version) {

    }

    /**
     * Errors are logged, not thrown, so registration goes on to create the node anyway.
     */
    private void removePath(String path) {
        try {
            if (ops.isExists(path)) {
                zk.delete(path, -1);
            }
        } catch (Exception e) {
            log.error("remote path error,path={}", path, e);
        }
    }


    @Override
    public void process(WatchedEvent watchedEvent) {
        Event.KeeperState stat = watchedEvent.getState();
        // Disconnected and every other state except SyncConnected do nothing here.
        if (stat != Event.KeeperState.Disconnected) {
            if (stat == Event.KeeperState.SyncConnected) {
                latch.countDown();
                log.info("stat : {}", stat);
            }
        }
    }
}
