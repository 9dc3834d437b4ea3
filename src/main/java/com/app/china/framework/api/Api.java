/*
 * Lists framework services and maps each constant to its helper. The no-argument getHandler
 * returns the matching manager's getInstance result, with a covariant return type inside each
 * constant body. Through the enum type, for example Api.db.getHandler(), callers see only
 * GenericHelper and must cast it. The two-argument getHandler returns null for every constant
 * except shell, which overrides it to choose between a native shell instance and the shared one.
 */
package com.app.china.framework.api;

import com.app.china.framework.api._base.GenericHelper;
import com.app.china.framework.api.db.DbHelper;
import com.app.china.framework.api.device.DeviceHelper;
import com.app.china.framework.api.device.DisplayHelper;
import com.app.china.framework.api.network.http.HttpHelper;
import com.app.china.framework.api.os.MsgHelper;
import com.app.china.framework.api.os.ShellHelper;
import com.app.china.framework.api.packs.PacksHelper;
import com.app.china.framework.api.pref.PreferanceHelper;
import com.app.china.framework.api.storage.StorageHelper;
import com.app.china.framework.util.db.DbManager;
import com.app.china.framework.util.device.DeviceManager;
import com.app.china.framework.util.device.DisplayManager;
import com.app.china.framework.util.http.HttpManager;
import com.app.china.framework.util.os.MsgManager;
import com.app.china.framework.util.os.ShellManager;
import com.app.china.framework.util.packs.PackManager;
import com.app.china.framework.util.pref.PreferanceManager;
import com.app.china.framework.util.storage.StorageManager;

import java.util.Map;

public enum Api {
    msg {
	@Override
	public MsgHelper getHandler() {
	    return MsgManager.getInstance();
	}
    },
    db {
	@Override
	public DbHelper getHandler() {
	    return DbManager.getInstance();
	}
    },
    shell {
	@Override
	public ShellHelper getHandler() {
	    return ShellManager.getInstance();
	}

	@Override
	public GenericHelper getHandler(int scope, Map<String, Object> params) {
	    // Scope 0 selects a native instance named by the "shell" entry in params, so params must
	    // be non-null and hold that key or a NullPointerException follows. Any other scope, for
	    // example 1, ignores params and returns the shared instance.
	    if (scope == 0) {
		return ShellManager.getNativeInstance(params.get("shell").toString());
	    } else {
		return ShellManager.getInstance();
	    }

	}

    },
    pack {
	@Override
	public PacksHelper getHandler() {
	    return PackManager.getInstance();
	}
    },

    storage {
	@Override
	public StorageHelper getHandler() {
	    return StorageManager.getInstance();
	}
    },
    http {
	@Override
	public HttpHelper getHandler() {
	    return HttpManager.getInstance();
	}
    },
    device {
	@Override
	public DeviceHelper getHandler() {
	    return DeviceManager.getInstance();
	}
    },
    display {
	@Override
	public DisplayHelper getHandler() {
	    return DisplayManager.getInstance();
	}
    },
    pref {
	@Override
	public PreferanceHelper getHandler() {
	    return PreferanceManager.getInstance();
	}
    };

    /**
     * Every constant must implement this, because the enum is abstract here.
     */
    public abstract GenericHelper getHandler();

    /**
     * Default for constants without a scoped lookup: it returns null, so callers must check the
     * result before use.
     */
    public GenericHelper getHandler(int scope, Map<String, Object> params) {
	return null;
    }

}
