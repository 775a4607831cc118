/*
 * Declares an abstract database type, extending q_2, that hands out ten data-access objects
 * through abstract accessors, each supplied by a concrete subclass. The return type, not the name,
 * tells which DAO an accessor yields; for example, accountDao returns a WorkOrderDao.
 */
package com.telmevio.verifier1010.telmevio_dot.models.LCRoomDatabase;

import g1.q_2;

import app.dao.AxleDao;
import app.dao.CarrierDao;
import app.dao.ItemDao;
import app.dao.InspectionDao;
import app.dao.LayoutModuleDao;
import app.dao.OptionEntryDao;
import app.dao.ConfigDao;
import app.dao.UserDao;
import app.dao.WorkOrderDao;
import app.dao.WorkOrderSummaryDao;

public abstract class LCRoomDatabase extends q_2 {

    public abstract WorkOrderDao accountDao();

    public abstract WorkOrderSummaryDao deviceDao();

    public abstract ItemDao itemDao();

    public abstract InspectionDao logDao();

    public abstract AxleDao blockDao();

    public abstract LayoutModuleDao optionDao();

    public abstract OptionEntryDao recordDao();

    public abstract ConfigDao userDao();

    public abstract UserDao exportDao();

    public abstract CarrierDao eventDao();
}
