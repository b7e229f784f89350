package com.fenbevan.etvnetandroidapp.db.dao;

/**
 * Declares no methods, and PlayerMessageDaoImpl adds none.
 */
public interface PlayerMessageDao {
}
