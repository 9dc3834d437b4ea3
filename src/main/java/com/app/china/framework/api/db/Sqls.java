/*
 * Defines the app's database statements as enum constants, each either holding a literal SQL
 * string or assembling one at construction from a table name, a column list and a second array
 * whose role depends on the statement kind. The nested SqlType fills a bracketed template for each
 * kind, and the table name goes in last. Braced names such as {package_name} stay in the generated
 * text as placeholders; nothing here fills them in. A create_table constant can also derive
 * insert, update, select or delete statements over its own columns through getCommonSql, which
 * caches each derived generator by name in that constant's own map. Insert, update and delete
 * statements report a change message; other kinds report none.
 */
package com.app.china.framework.api.db;

import com.app.china.base.data_structure.CollectionBuilder;
import com.app.china.base.tools.StringHelper;
import com.app.china.framework.data.enums.MsgEnum;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public enum Sqls implements SqlGenerator {

    /**
     * Constants given a raw statement keep it verbatim, so their table, fields and param stay null
     * and getTable and getFields return null for them.
     */
    select_download_id(SqlType.select, "select max(id) from tb_downloading"),
    select_packages_with_type(SqlType.select, "select count(*) from package where type={type} and installed={installed} order by id,type limit {start},{count}"),
    /**
     * For create_table constants the first array holds column names and the second holds the
     * matching column types, paired by index, so both arrays must line up; this one becomes
     * "create table  IF NOT EXISTS tb_downloading (id INTEGER PRIMARY KEY,d_url TEXT,...)".
     */
    table_download(SqlType.create_table, "tb_downloading", new String[]{"id", "d_url", "d_state", "d_fileName", "d_totalByte", "d_currentFile", "d_currentDownloadBytes", "d_completed", "d_start_time", "d_resource_id", "d_resource_type", "d_last_event", "d_end_time", "d_download_msg"}, new String[]{"INTEGER PRIMARY KEY", "TEXT", "INTEGER", "TEXT", "INTEGER", "TEXT", "INTEGER", "INTEGER DEFAULT 0", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "TEXT"}),
    table_packages(SqlType.create_table, "tb_packages", new String[]{"id", "p_install_location", "p_install_time", "p_is_system", "p_is_xpk", "p_to_resource_id", "p_addition"}, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "TEXT"}),
    table_user_info(SqlType.create_table, "tb_user_info", new String[]{"id", "key", "value", "aspect", "last_update", "important_level"}, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER "}),
    table_task(SqlType.create_table, "tb_task", new String[]{
            "id", "time_stamp", "tag", "msg", "param", "level"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER", "TEXT", "TEXT", "TEXT", "INTEGER"}),
    table_log(SqlType.create_table, "tb_log", new String[]{
            "id", "time_stamp", "tag", "msg", "level"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER", "TEXT", "TEXT", "INTEGER"}),

    table_file_record(SqlType.create_table, "tb_file_record", new String[]{
            "id", "resource_id", "file_location", "modify_time", "resource_type"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER", "TEXT", "INTEGER", "INTEGER"}),
    table_downloaded_record(SqlType.create_table, "tb_downloaded_record", new String[]{
            "id", "r_url", "resource_id", "r_start_time", "r_end_time", "r_file_location", "resource_type"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT UNIQUE", "INTEGER", "INTEGER", "INTEGER", "TEXT", "INTEGER"}),
    table_apk_resource_record(SqlType.create_table, "tb_app_recourse_record", new String[]{
            "id", "app_id", "r_name", "r_size", "r_icon_url", "r_sign", "r_md5", "r_package_name", "r_version_name", "r_version_code", "r_start_md5", "r_capital", "r_catagory", "r_description"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER", "TEXT", "INTEGER", "TEXT", "TEXT", "TEXT UNIQUE", "TEXT", "TEXT", "INTEGER", "TEXT", "INTEGER", "TEXT", "TEXT"}),


    table_device(SqlType.create_table, "tb_device", new String[]{
            "id", "attribute", "value", "last_updated"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "INTEGER"}),
    table_package_scanned_from_disk(SqlType.create_table, "package_scanned", new String[]{
            "id", "app_name", "package_name", "size", "icon", "flag", "path", "file_name", "version_name", "version_code", "last_scanned", "md5", "sign", "type", "capital"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "INTEGER", "BLOB", "INTEGER", "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER", "TEXT", "TEXT", "INTEGER", "TEXT"}),
    table_storage_path(SqlType.create_table, "tb_storage_path", new String[]{
            "id", "path", "last_scanned", "flag", "type", "depth", "root", "total_size"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "INTEGER", "INTEGER", "INTEGER", "INTEGER", "TEXT", "INTEGER"}),
    /**
     * The single {_ids} placeholder sits inside "in (...)", so whatever replaces it has to be a
     * list that fits there.
     */
    delete_storage_path(SqlType.delete, "delete from tb_storage_path where id in ({_ids})"),
    update_storage_path(SqlType.update, "update tb_storage_path set last_scanned={last_scanned} where id in ({_ids})"),
    /**
     * Clears m_package_scanned, the table created by m_table_package_scanned_from_disk; the next
     * constant clears package_scanned.
     */
    delete_all_package_scanned(SqlType.delete, "delete from m_package_scanned"),
    delete_all_package_scanned_disk(SqlType.delete, "delete from package_scanned"),
    m_table_package_scanned_from_disk(SqlType.create_table, "m_package_scanned", new String[]{
            "id", "app_name", "package_name", "size", "icon", "flag", "path", "file_name", "version_name", "version_code", "last_scanned", "md5", "sign", "type", "capital"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "TEXT", "TEXT", "INTEGER", "BLOB", "INTEGER", "TEXT", "TEXT", "TEXT", "INTEGER", "INTEGER", "TEXT", "TEXT", "INTEGER", "TEXT"}),

    m_table_package_info(SqlType.create_table, "mtb_package_info", new String[]{
            "id", "app_id", "name", "size", "icon_url", "sign", "md5", "package_name", "version_name", "version_code",
            "start_md5", "capital", "catagory", "description", "install_time", "is_system", "is_xpk", "to_resource_id",
            "state", "disk_file_path", "source_dir", "short_desc", "last_modified_time", "is_debugable", "is_externalapp", "update_time",
            "local_apk_size", "apk_installed_location", "local_prefer_install_location", "permissions", "is_update", "update_size",
            "update_version_name", "update_version_code", "update_download_url", "update_description", "update_permission", "update_app_id", "update_pubkey_hash",
            "update_last_time", "update_icon_url", "ignore_update_forever", "ignore_one_version", "ignored_version", "is_auto_update",
            "increament_update_size", "increment_update_send_crc", "increment_update_new_apk_md5", "increment_update_download_url", "skip_increment_update"
    }, new String[]{"INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER", "TEXT", "INTEGER", "TEXT", "TEXT", "TEXT UNIQUE", "TEXT", "TEXT",
            "INTEGER", "TEXT", "INTEGER", "TEXT", "TEXT", "LONG", "INTEGER",
            "INTEGER", "INTEGER", "INTEGER", "TEXT",
            "TEXT", "TEXT", "LONG", "INTEGER", "INTEGER", "LONG",
            "LONG", "TEXT", "TEXT",
            "TEXT", "INTEGER DEFAULT '0'", "LONG", "TEXT", "INTEGER", "TEXT", "TEXT",
            "TEXT", "INTEGER", "TEXT", "TEXT", "TEXT",
            "INTEGER", "INTEGER", "INTEGER", "INTEGER", "LONG", "INTEGER", "TEXT", "TEXT", "INTEGER"}
    ),

    /**
     * Written out by hand rather than built from arrays, so its column list and braced values must
     * be kept in step manually.
     */
    m_table_package_info_insert_installed_packageinfo(SqlType.insert, "insert into mtb_package_info (name,sign,package_name,version_name,version_code,apk_installed_location,is_system,install_time,update_time," +
            "is_debugable,is_externalapp,source_dir,short_desc,last_modified_time,local_apk_size,local_prefer_install_location," +
            "permissions) values ({name},{sign},{package_name},{version_name},{version_code},{apk_installed_location},{is_system},{install_time},{update_time},{is_debugable},{is_externalapp},{source_dir},{short_desc}," +
            "{last_modified_time},{local_apk_size},{local_prefer_install_location},{permissions})"
    ),
    /**
     * With a null param the select builder strips the where clause, giving "select
     * package_name,version_code from mtb_package_info" followed by trailing spaces.
     */
    m_table_package_info_select_installed_packageinfo_forupdatecheck(SqlType.select, "mtb_package_info", new String[]{
            "package_name", "version_code"}, null
    ),
    m_table_package_info_select_updateableapp_count(SqlType.select, "select count(package_name) from mtb_package_info where (is_update='1' and ignore_one_version='0' and ignore_update_forever='0')"),
    /**
     * The where list is built from param: "select
     * name,version_name,version_code,short_desc,local_apk_size from mtb_package_info where
     * package_name={package_name}".
     */
    m_table_package_info_select_installed_packageinfo_forinstalledlist(SqlType.select, "mtb_package_info", new String[]{
            "name", "version_name", "version_code", "short_desc", "local_apk_size"}, new String[]{"package_name"}),
    m_table_package_info_select_installed_packageinfo_notsystem_appinfos(SqlType.select, "mtb_package_info", new String[]{
            "package_name"}, new String[]{"is_system"}),
    /**
     * Update builder output: "update mtb_package_info set is_update={is_update},... where
     * package_name={package_name}"; param must be non-null for updates because buildWhere iterates
     * it.
     */
    m_table_package_info_update_updateableappinfo(SqlType.update, "mtb_package_info", new String[]{
            "is_update", "update_size", "update_version_name", "update_version_code", "update_download_url",
            "update_description", "update_permission", "update_app_id", "update_pubkey_hash", "update_last_time",
            "update_icon_url", "ignore_update_forever", "ignore_one_version", "ignored_version", "is_auto_update"
    }, new String[]{"package_name"}
    ),
    /**
     * The literal starts with a space; only getSql exposes it, and it is returned unchanged.
     */
    m_table_package_info_select_installed_packageinfo(SqlType.select, " select * from mtb_package_info"),
    d_table_update_settings(SqlType.create_table, "tb_update_settings",
            new String[]
                    {
                            "id", "app_id", "package_name", "version_name", "version_code",
                            "is_update", "update_size", "update_version_name", "update_version_code", "update_download_url",
                            "update_description", "update_permission", "update_app_id", "update_pubkey_hash", "update_last_time",
                            "update_icon_url", "ignore_update_forever", "ignore_one_version", "ignored_version", "is_auto_update",
                            "increament_update_size", "increment_update_send_crc", "increment_update_new_apk_md5", "increment_update_download_url", "skip_increment_update"
                    }, new String[]
            {
                    "INTEGER PRIMARY KEY AUTOINCREMENT", "INTEGER DEFAULT '0'", "TEXT", "TEXT", "INTEGER",
                    "INTEGER DEFAULT '0'", "LONG", "TEXT", "INTEGER", "TEXT",
                    "TEXT", "TEXT", "INTEGER", "TEXT", "TEXT",
                    "TEXT", "INTEGER", "INTEGER", "INTEGER", "INTEGER",
                    "LONG", "INTEGER", "TEXT", "TEXT", "INTEGER"

            }),
    d_table_update_settings_insert_updateableappinfo(SqlType.insert, "insert into tb_update_settings (" +
            "is_update,package_name,version_name,version_code,update_size,update_version_name,update_version_code,update_download_url," +
            "update_description,update_permission,update_app_id,update_pubkey_hash,update_last_time," +
            "update_icon_url,ignore_update_forever,ignore_one_version,ignored_version,is_auto_update) " +
            " values({is_update},{package_name},{version_name},{version_code},{update_size},{update_version_name},{update_version_code},{update_download_url}," +
            "{update_description},{update_permission},{update_app_id},{update_pubkey_hash},{update_last_time}," +
            "{update_icon_url},{ignore_update_forever},{ignore_one_version},{ignored_version},{is_auto_update})"),
    d_table_update_settings_update_updateableappinfo(SqlType.update, "tb_update_settings",
            new String[]
                    {
                            "is_update", "package_name", "version_name", "version_code", "update_size", "update_version_name",
                            "update_version_code", "update_download_url", "update_description", "update_permission", "update_app_id",
                            "update_pubkey_hash", "update_last_time", "update_icon_url", "ignore_update_forever",
                            "ignore_one_version", "ignored_version", "is_auto_update"
                    }, new String[]{"package_name"}
    ),
    /**
     * Filters on a single column, giving "... where
     * ignore_update_forever={ignore_update_forever}"; the value to match is left to whoever fills
     * the placeholder.
     */
    d_table_update_settings_select_ignoredappinfo(SqlType.select, "tb_update_settings",
            new String[]
                    {
                            "is_update", "package_name", "version_name", "version_code", "update_size",
                            "update_version_name", "update_version_code", "update_download_url", "update_description",
                            "update_permission", "update_app_id", "update_pubkey_hash", "update_last_time",
                            "update_icon_url", "ignore_update_forever", "ignore_one_version", "ignored_version",
                            "is_auto_update"
                    }, new String[]{"ignore_update_forever"}
    ),

    d_table_update_settings_select_ignoredapppkgname(SqlType.select, "tb_update_settings"
            , new String[]
            {
                    "package_name"
            }, new String[]{"ignore_update_forever"}
    ),
    /**
     * No param, so the select covers every row of tb_update_settings.
     */
    d_table_update_settings_select_allsettingsinfo(SqlType.select, "tb_update_settings"
            , new String[]
            {
                    "package_name", "ignore_update_forever", "ignore_one_version", "ignored_version",
                    "is_auto_update"
            }, null
    ),
    /**
     * Fields are null because the delete builder reads only param: "delete from tb_update_settings
     * where package_name={package_name}".
     */
    d_table_update_settings_delete_updateableappinfo(SqlType.delete, "tb_update_settings",
            null, new String[]{"package_name"}
    ),
    /**
     * With a null param the insert builder reuses the column list for values, giving "values
     * ({id},{d_url},...)". This list has no d_currentFile, which the update and select lists below
     * do include.
     */
    d_table_download_insert(SqlType.insert, "tb_downloading", new String[]{
            "id", "d_url", "d_state", "d_fileName", "d_totalByte", "d_currentDownloadBytes", "d_completed", "d_start_time",
            "d_resource_id", "d_resource_type", "d_last_event", "d_end_time", "d_download_msg"
    }, null
    ),
    /**
     * Every column except id is set and id is the where key, so the caller must supply all
     * thirteen braced values plus {id}.
     */
    d_table_download_update(SqlType.update, "tb_downloading", new String[]{
            "d_url", "d_state", "d_fileName", "d_totalByte", "d_currentFile", "d_currentDownloadBytes", "d_completed", "d_start_time",
            "d_resource_id", "d_resource_type", "d_last_event", "d_end_time", "d_download_msg"
    }, new String[]{
            "id"
    }
    ),

    d_table_download_select(SqlType.select, "tb_downloading", new String[]{
            "id", "d_url", "d_state", "d_fileName", "d_totalByte", "d_currentFile", "d_currentDownloadBytes", "d_completed", "d_start_time",
            "d_resource_id", "d_resource_type", "d_last_event", "d_end_time", "d_download_msg"
    }, null
    ),

    //createIndex
    m_table_package_info_aid_index(SqlType.create_index, "create index mtb_package_info_aid on mtb_package_info (app_id)"),
    /**
     * Index constants carry literal SQL through the two-argument constructor, so
     * SqlType.create_index never builds text for them.
     */
    m_table_package_info_name_index(SqlType.create_index, "create index mtb_package_info_name on mtb_package_info (name)"),
    m_table_package_info_unique_index(SqlType.create_index, "create index mtb_package_info_unique on mtb_package_info (package_name,version_code)"),
    m_table_package_scanned_path_index(SqlType.create_index, "create index m_package_scanned_path on m_package_scanned (path)"),
    m_table_package_scanned_name_index(SqlType.create_index, "create index m_package_scanned_file_name on m_package_scanned (file_name)"),
    table_storage_root_path_index(SqlType.create_index, "create index tb_storage_path_root on tb_storage_path (root)"),
    table_package_scanned_path_index(SqlType.create_index, "create index package_scanned_path on package_scanned (path)"),
    table_package_scanned_name_index(SqlType.create_index, "create index package_scanned_file_name on package_scanned (file_name)")
    ;

    //select $fields from $tables where $where
    public static final String COMMON_SELECT = "select [fields] from [table] where [where]";
    /**
     * Bracketed names are filled by the SqlType that owns each template; [table] is always filled
     * last by SqlType.buildSql(table, fields, param).
     */
    public static final String COMMON_UPDATE = "update [table] set [update] where [where]";
    public static final String COMMON_INSERT = "insert into [table] ([fields]) values ([values])";
    public static final String COMMON_DELETE = "delete from [table] where [where]";
    public static final String COMMON_CREATE_TABLE = "create table  IF NOT EXISTS [table] ([fields])";
    public static final String COMMON_CREATE_INDEX = "create index [name] on [table] ([columns])";

    public static final AtomicLong seq = new AtomicLong(0);
    /**
     * One map per constant, filled by getCommonSql, keyed only by the caller-chosen name.
     */
    protected Map<String, SqlGenerator> cache = CollectionBuilder.newHashMap();

    protected String sql;
    protected MsgEnum msg;
    protected SqlType type;
    /**
     * Column names: selected, set, inserted or created, depending on type.
     */
    protected String[] fields;
    /**
     * Meaning depends on type: where-columns for select, update and delete, value names for
     * insert, and column types for create_table.
     */
    protected String[] param;
    protected String table;

    Sqls(SqlType type, String sql, MsgEnum msg) {
        this.sql = sql;
        this.type = type;
        this.msg = msg;
    }

    Sqls(SqlType type, String sql) {
        this.sql = sql;
        this.type = type;
    }

    /**
     * table, fields and param must be assigned before buildSql runs, since buildSql reads these
     * instance fields; the message is stored after, which buildSql does not need.
     */
    Sqls(SqlType type, String table, String[] fields, String[] param, MsgEnum msg) {
        this.fields = fields;
        this.param = param;
        this.table = table;
        this.type = type;
        this.sql = buildSql(type);
        this.msg = msg;
    }

    Sqls(SqlType type, String table, String[] fields, String[] param) {
        this.fields = fields;
        this.param = param;
        this.table = table;
        this.type = type;
        this.sql = buildSql(type);
    }

    public String getSql() {
        return sql;
    }

    public String[] getFields() {
        return fields;
    }

    public String[] getParam() {
        return param;
    }

    /**
     * Called from the array-based constructors; for literal-SQL constants table is null, so
     * calling this on them would pass a null table to String.replace.
     */
    public String buildSql(SqlType tp) {
        return tp.buildSql(table, fields, param);
    }

    /**
     * Each kind turns the column and param arrays into a filled template; the constants read Sqls'
     * string templates, which are compile-time constants and so available before Sqls finishes
     * initialising.
     */
    public static enum SqlType {
        select(COMMON_SELECT) {
            @Override
            public String buildSql(String[] fields, String[] param) {
                String fStr = buildField(fields);
                String s;
                if (param != null) {
                    String wStr = buildWhere(param);
                    s = baseSql.replace("[fields]", fStr).replace("[where]", wStr);
                } else {
                    // Without a where list, the empty [where] leaves "where " dangling, so every
                    // occurrence of "where" is removed from the text built so far; [table] is
                    // still unreplaced then, so the table name is untouched.
                    s = baseSql.replace("[fields]", fStr).replace("[where]", "").replace("where", "");
                }
                return s;
            }
        }, update(COMMON_UPDATE) {
            @Override
            public String buildSql(String[] fields, String[] param) {
                // Both arrays must be non-null; for table_log fields {time_stamp,tag,msg,level}
                // and param {id} this gives "update [table] set
                // time_stamp={time_stamp},tag={tag},msg={msg},level={level} where id={id}".
                String uStr = buildUpdate(fields);
                String wStr = buildWhere(param);
                return baseSql.replace("[update]", uStr).replace("[where]", wStr);
            }
        }, insert(COMMON_INSERT) {
            @Override
            public String buildSql(String[] fields, String[] param) {
                String fStr = buildField(fields);
                String iStr;
                // A param list chooses the braced value names; otherwise each column supplies its
                // own name, so fields {a,b} give "(a,b) values ({a},{b})".
                if (param != null) {
                    iStr = buildInsert(param);
                } else {
                    iStr = buildInsert(fields);
                }
                return baseSql.replace("[fields]", fStr).replace("[values]", iStr);
            }
        }, delete(COMMON_DELETE) {
            @Override
            public String buildSql(String[] fields, String[] param) {
                // Only param is read, so delete constants may pass null fields; a null param would
                // fail inside buildWhere.
                String wStr = buildWhere(param);
                return baseSql.replace("[where]", wStr);
            }
        },
        create_table(COMMON_CREATE_TABLE) {
            @Override
            public String buildSql(String[] fields, String[] param) {
                // Here param carries column types rather than where-columns.
                String crt = buildCreate(fields, param);
                return baseSql.replace("[fields]", crt);
            }
        }

        ,
        create_index(COMMON_CREATE_INDEX) {
            @Override
            public String buildSql(String[] fields, String[] param) {
                // Returns no text, so this kind only appears on constants that bring their own
                // literal statement.
                return null;
            }
        },
        /**
         * No template; buildSql returns an empty string, to which the table replacement then
         * applies.
         */
        undefined(null) {
            @Override
            public String buildSql(String[] fields, String[] param) {
                return "";
            }
        };
        /**
         * Holds the bracketed template from the constructor; null for undefined.
         */
        protected final String baseSql;

        SqlType(String baseSql) {
            this.baseSql = baseSql;
        }

        /**
         * Replaces the table last, after the kind-specific text is built, so the table name is
         * never touched by the earlier replacements.
         */
        public String buildSql(String table, String[] fields, String[] param) {
            return buildSql(fields, param).replace("[table]", table);
        }

        public abstract String buildSql(String[] fields, String[] param);

        /**
         * Each key adds " and k={k}", then the leading five characters " and " are cut:
         * {package_name,version_code} gives "package_name={package_name} and
         * version_code={version_code}"; an empty array gives "".
         */
        public String buildWhere(String[] ks) {
            StringBuilder where = new StringBuilder();
            for (String k : ks) {
                where.append(" and ").append(k).append("=").append("{").append(k).append("}");
            }
            if (where.length() > 5)
                where.delete(0, 5);
            return where.toString();
        }

        /**
         * Joins names with commas by prefixing each with "," and dropping the first character:
         * {id,tag} gives "id,tag", and an empty array gives "".
         */
        public String buildField(String[] field) {
            StringBuilder fs = new StringBuilder();
            for (String ff : field) {
                fs.append(",").append(ff);
            }
            if (fs.length() > 0)
                fs.deleteCharAt(0);
            return fs.toString();
        }

        /**
         * Wraps each name in braces and joins with commas: {id,tag} gives "{id},{tag}".
         */
        public String buildInsert(String[] ks) {
            StringBuilder fs = new StringBuilder();
            for (String ff : ks) {
                fs.append(",").append("{").append(ff).append("}");
            }
            if (fs.length() > 0) {
                fs.deleteCharAt(0);
            }
            return fs.toString();
        }

        /**
         * Builds the set clause as k={k} pairs joined by commas: {tag,level} gives
         * "tag={tag},level={level}".
         */
        public String buildUpdate(String[] ks) {
            StringBuilder update = new StringBuilder();
            for (String k : ks) {
                update.append(",").append(k).append("=").append("{").append(k).append("}");
            }
            if (update.length() > 0)
                update.deleteCharAt(0);
            return update.toString();
        }

        /**
         * Pairs each name with the type at the same index, so param must be at least as long as
         * ks: {id,msg} with {INTEGER,TEXT} gives "id INTEGER,msg TEXT".
         */
        public String buildCreate(String[] ks, String[] param) {
            StringBuilder ret = new StringBuilder();
            int n = ks.length;
            for (int i = 0; i < n; i++) {
                ret.append(",").append(ks[i]).append(" ").append(param[i]);
            }
            if (ret.length() > 1)
                ret.delete(0, 1);
            return ret.toString();
        }
    }

    @Override
    public String getTable() {
        return table;
    }

    @Override
    public SqlType getType() {
        return type;
    }

    @Override
    public MsgEnum getMsg() {
        // Only writes carry a message, falling back to MsgEnum.db_changed; none of the constants
        // here passes a message, so their writes all report db_changed.
        if (!(type == SqlType.delete || type == SqlType.update || type == SqlType.insert)) {
            return null;
        } else {
            return msg == null ? MsgEnum.db_changed : msg;
        }
    }

    /**
     * Delegates with a null message, so derived writes report MsgEnum.db_changed.
     */
    @Override
    public SqlGenerator getCommonSql(String name, SqlType type, String[] param) {
        return getCommonSql(name, type, null, param);
    }

    @Override
    public SqlGenerator getCommonSql(String name, SqlType type, MsgEnum msg, String[] param) {
        // Only constants that define a table through a column list can derive statements; every
        // other constant returns null.
        if (this.type != SqlType.create_table || fields == null) {
            return null;
        }
        SqlGenerator generator;
        // The cache is looked up by name alone, so a second call with the same name returns the
        // first generator even if type or param differ; each name must stand for a single
        // statement shape.
        if (!cache.containsKey(name)) {
            String[] fs = null;
            // For insert, param picks a subset of columns; without it every column, id included,
            // is inserted.
            if (type == SqlType.insert) {
                if (param != null) {
                    fs = param;
                } else {
                    fs = this.fields;
                }
            } else if (type == SqlType.update) {
                // the first column (id) is never updated
                int nn = this.fields.length;
                // For table_log's five columns this copies the last four, so update sets
                // everything but id and param names the where-columns.
                fs = new String[nn - 1];
                for (int i = 1; i < nn; i++) {
                    fs[i - 1] = this.fields[i];
                }
            } else if (type == SqlType.select) {
                // Any kind other than insert, update or select leaves fs null; delete still works
                // because its builder reads only param.
                fs = this.fields;
            }
            // Builds the statement with this constant's table, as SqlType.buildSql(table, fields,
            // param) does for the constants themselves.
            String s = type.buildSql(table, fs, param);
            generator = new CommonSqlGenerator(type, name, s, msg);
            cache.put(name, generator);
        } else {
            generator = cache.get(name);
        }
        return generator;
    }

    /**
     * Inner, non-static class, so each derived generator reads its table from the enclosing
     * constant instead of storing it.
     */
    private final class CommonSqlGenerator implements SqlGenerator {

        private final SqlType type;
        private final String s;
        private final String name;
        private final MsgEnum msg;

        private CommonSqlGenerator(String name, final SqlType type, final String s) {
            this.type = type;
            this.s = s;
            this.name = name;
            msg = null;
        }

        /**
         * Argument order differs from the three-argument constructor: type comes first here, as
         * getCommonSql passes it.
         */
        private CommonSqlGenerator(SqlType type, String name, String s, MsgEnum msg) {
            this.type = type;
            this.s = s;
            this.name = name;
            this.msg = msg;
        }

        @Override
        public String getTable() {
            return table;
        }

        @Override
        public String getSql() {
            return s;
        }

        @Override
        public SqlType getType() {
            return type;
        }

        /**
         * Derived generators cannot derive further; both overloads return null.
         */
        @Override
        public SqlGenerator getCommonSql(String name, SqlType type, String[] param) {
            return null;
        }

        @Override
        public SqlGenerator getCommonSql(String name, SqlType type, MsgEnum msg, String[] param) {
            return null;
        }

        /**
         * Joins the owning constant's name, the statement kind and the caller's name via
         * StringHelper.concat with "_" as the first argument, giving each derived generator a name
         * distinct from the constants.
         */
        @Override
        public String name() {
            return StringHelper.concat("_", Sqls.this.name(), type.name(), name);
        }

        @Override
        public MsgEnum getMsg() {
            // Same rule as the enum's getMsg: only insert, update and delete report a message,
            // defaulting to MsgEnum.db_changed when none was given.
            if (!(type == SqlType.insert || type == SqlType.update || type == SqlType.delete)) {
                return null;
            } else {
                return msg == null ? MsgEnum.db_changed : msg;
            }
        }
    }
}
