/*
 * Builds this session's DAOs for game rows and token rows from shared per-DAO config templates,
 * and registers each under its entity class so the base session's generic entity methods can route
 * to the matching DAO. clear() empties both identity caches.
 */
package com.prirofen.gameworld.db;

import com.prirofen.gameworld.db.entity.GameEntity;
import com.prirofen.gameworld.db.entity.Token;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig gameEntityDaoConfig;
    private final DaoConfig tokenDaoConfig;

    private final GameEntityDao gameEntityDao;
    private final TokenDao tokenDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up on the next line belongs to this session only; if
        // the map has no entry for the DAO class, get() returns null and this line throws.
        gameEntityDaoConfig = daoConfigMap.get(GameEntityDao.class).clone();
        gameEntityDaoConfig.initIdentityScope(type);

        tokenDaoConfig = daoConfigMap.get(TokenDao.class).clone();
        tokenDaoConfig.initIdentityScope(type);

        gameEntityDao = new GameEntityDao(gameEntityDaoConfig, this);
        tokenDao = new TokenDao(tokenDaoConfig, this);

        registerDao(GameEntity.class, gameEntityDao);
        registerDao(Token.class, tokenDao);
    }
    
    public void clear() {
        gameEntityDaoConfig.clearIdentityScope();
        tokenDaoConfig.clearIdentityScope();
    }

    public GameEntityDao getGameEntityDao() {
        return gameEntityDao;
    }

    public TokenDao getTokenDao() {
        return tokenDao;
    }

}
