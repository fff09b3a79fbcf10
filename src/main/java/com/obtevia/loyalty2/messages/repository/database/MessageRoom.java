package com.obtevia.loyalty2.messages.repository.database;

import app.message.repository.MessageDao;

import k1.z_2;

/**
 * Abstract database with a single DAO; MessageRoom_Impl supplies the schema and the DAO instance.
 */
public abstract class MessageRoom extends z_2 {

    public abstract MessageDao messageDao();
}
