/*
 * Wraps a ZooKeeper handle with helpers that create nodes, build missing parent nodes first and
 * treat an already existing node as done rather than as an error. When createByRecursion finds a
 * parent missing, it has createByOrder build each ancestor as an empty persistent node and then
 * calls itself again. isExists backs the existence checks in both methods.
 */
package com.jallerel.rainbow.registry.impl;

import com.jallerel.rainbow.core.exception.RegistryException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.KeeperException;
import org.apache.zookeeper.ZooDefs;
import org.apache.zookeeper.ZooKeeper;
import org.apache.zookeeper.data.Stat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZkOps {

    private static final Logger log = LoggerFactory.getLogger(ZkOps.class);

    private ZooKeeper zk;

    public ZkOps(ZooKeeper zk) {
        this.zk = zk;
    }

    public void createByRecursion(String location, byte[] data, CreateMode createMode) {
        try {
            if (isExists(location)) {
                log.warn("path {} is already exists", location);
                return;
            }
            // Existence is checked first, but a node made by another client before this create
            // still arrives below as NodeExistsException.
            zk.create(location, data, ZooDefs.Ids.OPEN_ACL_UNSAFE, createMode);
        } catch (Exception e) {
            // Example: "/a/b/c" splits to ["", a, b, c]. Dropping the last part and the leading
            // empty string leaves [a, b], so "/a" and "/a/b" are built before the retry.
            if (e instanceof KeeperException.NoNodeException) {
                // 父节点不存在
                log.warn("parent path is not exist,create by recursion");
                List<String> locations = new ArrayList<>();
                locations.addAll(Arrays.asList(location.split("/")));
                locations.remove(locations.size() - 1);
                locations.remove("");
                createByOrder(locations);
                // Once the parents exist, the retry either creates the node or reaches the
                // existing-node branch.
                createByRecursion(location, data, createMode);
            } else if (e instanceof KeeperException.NodeExistsException) {
                log.warn("path is already exists,path={}", location);
            } else {
                throw new RegistryException("创建路径失败,path=" + location, e);
            }
        }
    }

    /**
     * Builds each prefix from the root down as an empty persistent node, e.g. [a, b] creates "/a"
     * then "/a/b". A create error other than an existing node is thrown.
     */
    public void createByOrder(List<String> locations) {
        // A null or empty list builds nothing.
        if (null != locations && locations.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String location : locations) {
                sb.append("/").append(location);
                String path = sb.toString();
                if (log.isDebugEnabled()) {
                    log.debug("create path:{}", path);
                }
                if (!isExists(path)) {
                    createPath(path, "".getBytes(), CreateMode.PERSISTENT);
                }
            }
        }
    }

    public boolean isExists(String path) {
        try {
            // Any error, such as a lost connection, reports false, so callers cannot tell it from
            // a missing node.
            Stat stat = zk.exists(path, null);
            return stat != null;
        } catch (Exception e) {
            return false;
        }
    }

    public void createPath(String path, byte[] data, CreateMode createMode) {
        try {
            zk.create(path, data, ZooDefs.Ids.OPEN_ACL_UNSAFE, createMode);
        } catch (Exception e) {
            // A node made meanwhile by another client is only logged; other failures are thrown.
            log.error("create path error:path={}", path);
            if (!(e instanceof KeeperException.NodeExistsException)) {
                throw new RegistryException("创建路径失败,path=" + path, e);
            }
        }
    }
}
