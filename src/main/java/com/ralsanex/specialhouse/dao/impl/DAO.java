/*
 * Generic persistence contract for model type M: insert, update, delete, find by key, list all and
 * count.
 */
package com.ralsanex.specialhouse.dao.impl;

import java.io.Serializable;
import java.util.List;

public interface DAO<M> {
	
    void insert(M data);

    void delete(Serializable pk);

    void update(M data);

    M findById(Serializable pk);

    List<M> findAll();
    
    int totleCount();
}
