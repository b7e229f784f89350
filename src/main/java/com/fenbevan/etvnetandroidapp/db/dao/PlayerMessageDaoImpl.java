package com.fenbevan.etvnetandroidapp.db.dao;

import b.a.b.b.e_2;

/**
 * Has no fields; the constructor builds both statements against __db.
 */
public class PlayerMessageDaoImpl implements PlayerMessageDao {
  public PlayerMessageDaoImpl(e_2 __db) {
    // The statements are created against the database but not kept by this DAO.
    new PlayerMessageInsertionAdapter(this, __db);
    new DecrementDisplayLimitStatement(this, __db);
  }
}
