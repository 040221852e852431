// Stand-in for Realm's Realm: one shared store of model objects, kept by class and primary key, saved
// as JSON in the app's files directory at the end of each transaction and read back when the default
// configuration is set.
package io.realm;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.realm.annotations.PrimaryKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Realm {

    private static final String FILE_NAME = "default.realm";

    private static final Gson GSON = new Gson();

    private static final Realm INSTANCE = new Realm();

    private static Context context;

    private static File file;

    private static long schemaVersion;

    /**
     * Stored objects by class, each list in insertion order. Guarded by Realm.class.
     */
    private static final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();

    public interface Transaction {
        void execute(Realm realm);
    }

    private Realm() {
    }

    public static synchronized void init(Context context) {
        Realm.context = context;
    }

    /**
     * Loads the store from the files directory of the context given to init, running the
     * migration when the saved schema version is lower than the configured one.
     */
    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        file = new File(context.getFilesDir(), FILE_NAME);
        objects.clear();
        schemaVersion = configuration.schemaVersion;
        if (file.exists()) {
            long savedVersion = read(objects);
            if (savedVersion < configuration.schemaVersion) {
                configuration.migration.migrate(new DynamicRealm(), savedVersion, configuration.schemaVersion);
                save();
            }
        }
    }

    public static synchronized Realm getDefaultInstance() {
        if (file == null) {
            throw new IllegalStateException("Call Realm.setDefaultConfiguration() first.");
        }
        return INSTANCE;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /**
     * Runs the body and saves the store. If the body throws, the store goes back to what was last
     * saved and the exception is rethrown.
     */
    public void executeTransaction(Transaction transaction) {
        synchronized (Realm.class) {
            try {
                transaction.execute(this);
            } catch (Throwable e) {
                rollback();
                throw e;
            }
            save();
        }
    }

    /**
     * Changes are made directly on the stored objects, so there is nothing to prepare here;
     * commitTransaction saves them.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        synchronized (Realm.class) {
            save();
        }
    }

    /**
     * The store holds no handle to release: it stays loaded, and every commit has saved it.
     */
    public void close() {
    }

    /**
     * Stores and returns a new instance of clazz whose primary key is primaryKeyValue.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        synchronized (Realm.class) {
            E object;
            try {
                object = clazz.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            set(primaryKey(clazz), object, primaryKeyValue);
            add(object);
            return object;
        }
    }

    /**
     * Copies object's fields onto the stored object with the same primary key, or stores object
     * itself when there is none. Returns the stored object.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (Realm.class) {
            @SuppressWarnings("unchecked")
            E stored = (E) find(object.getClass(), get(primaryKey(object.getClass()), object));
            if (stored == null) {
                add(object);
                return object;
            }
            if (stored != object) {
                copyFields(object, stored);
            }
            return stored;
        }
    }

    @SuppressWarnings("unchecked")
    static synchronized <E> List<E> stored(Class<E> clazz) {
        List<RealmObject> list = objects.get(clazz);
        return list == null ? new ArrayList<E>() : new ArrayList<>((List<E>) list);
    }

    static synchronized void remove(RealmObject object) {
        List<RealmObject> list = objects.get(object.getClass());
        if (list != null) {
            list.remove(object);
        }
    }

    static Object get(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : clazz.getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalArgumentException(clazz.getSimpleName() + " has no primary key");
    }

    private static RealmObject find(Class<?> clazz, Object key) {
        List<RealmObject> list = objects.get(clazz);
        if (list != null) {
            Field field = primaryKey(clazz);
            for (RealmObject stored : list) {
                if (Objects.equals(key, get(field, stored))) {
                    return stored;
                }
            }
        }
        return null;
    }

    /**
     * Stores object after giving each of its null RealmList fields an empty list.
     */
    private static void add(RealmObject object) {
        for (Field field : persistedFields(object.getClass())) {
            if (field.getType() == RealmList.class && get(field, object) == null) {
                set(field, object, new RealmList<>());
            }
        }
        List<RealmObject> list = objects.get(object.getClass());
        if (list == null) {
            list = new ArrayList<>();
            objects.put(object.getClass(), list);
        }
        list.add(object);
    }

    /**
     * Copies every field of from onto to. A list field of to keeps its list instance and gets the
     * contents of from's list, so references to the stored list stay valid.
     */
    @SuppressWarnings("unchecked")
    private static void copyFields(RealmObject from, RealmObject to) {
        for (Field field : persistedFields(to.getClass())) {
            Object value = get(field, from);
            Object current = get(field, to);
            if (current == value) {
                continue;
            }
            if (current instanceof RealmList) {
                ((RealmList<Object>) current).clear();
                if (value != null) {
                    ((RealmList<Object>) current).addAll((List<Object>) value);
                }
            } else {
                set(field, to, value);
            }
        }
    }

    private static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if ((field.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) == 0) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /**
     * Puts the store back to what was last saved. Objects still stored keep their instances and
     * get the saved field values, so references held elsewhere stay valid.
     */
    private static void rollback() {
        Map<Class<?>, List<RealmObject>> saved = new LinkedHashMap<>();
        if (file.exists()) {
            read(saved);
        }
        for (Map.Entry<Class<?>, List<RealmObject>> entry : saved.entrySet()) {
            List<RealmObject> list = entry.getValue();
            Field key = primaryKey(entry.getKey());
            for (int i = 0; i < list.size(); i++) {
                RealmObject stored = find(entry.getKey(), get(key, list.get(i)));
                if (stored != null) {
                    copyFields(list.get(i), stored);
                    list.set(i, stored);
                }
            }
        }
        objects.clear();
        objects.putAll(saved);
    }

    /**
     * Reads the saved objects into the given map and returns the saved schema version.
     */
    private static long read(Map<Class<?>, List<RealmObject>> into) {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject root = GSON.fromJson(reader, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("objects").entrySet()) {
                Class<?> clazz = Class.forName(entry.getKey());
                List<RealmObject> list = new ArrayList<>();
                for (JsonElement element : entry.getValue().getAsJsonArray()) {
                    list.add((RealmObject) GSON.fromJson(element, clazz));
                }
                into.put(clazz, list);
            }
            return root.get("schemaVersion").getAsLong();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot read " + file, e);
        }
    }

    private static void save() {
        JsonObject stored = new JsonObject();
        for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
            JsonArray array = new JsonArray();
            for (RealmObject object : entry.getValue()) {
                array.add(GSON.toJsonTree(object));
            }
            stored.add(entry.getKey().getName(), array);
        }
        JsonObject root = new JsonObject();
        root.addProperty("schemaVersion", schemaVersion);
        root.add("objects", stored);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(root, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + file, e);
        }
    }
}
