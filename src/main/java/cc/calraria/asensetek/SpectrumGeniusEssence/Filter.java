/*
 * Entity for a FILTER row whose parameters are the Parameter rows carrying its id as filterId. The
 * list is loaded once through the DaoSession that FilterDao attaches and then cached.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import de.greenrobot.dao.DaoException;

import java.util.List;

public class Filter {

    private Long id;
    private String name;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private List<Parameter> parameterList;

    public Filter(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** To-many relationship, resolved on first access. */
    public List<Parameter> getParameterList() {
        // The query runs outside the lock, so two threads may both query on first access, but only
        // the first result is kept and later calls return that same list.
        if (parameterList == null) {
            // A Filter built directly and never loaded or inserted through FilterDao has no
            // session and throws here.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ParameterDao targetDao = daoSession.getParameterDao();
            List<Parameter> parameterListNew = targetDao._queryFilter_ParameterList(id);
            synchronized (this) {
                if(parameterList == null) {
                    parameterList = parameterListNew;
                }
            }
        }
        return parameterList;
    }

}
