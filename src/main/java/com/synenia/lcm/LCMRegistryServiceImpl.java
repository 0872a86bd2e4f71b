package com.synenia.lcm;

import com.softwareag.util.messages.ErrorMessage;
import com.synenia.jaxr.JAXRAccessor;
import com.synenia.jaxr.SyneNiaConnection;
import com.synenia.jaxr.SyneNiaQueryManager;
import com.synenia.lcmapi.LCMAdminManager;
import com.synenia.lcmapi.LCMException;
import com.synenia.lcmapi.LCMRegistryService;
import com.synenia.lcmapi.LCMRuntimeManager;
import com.synenia.registry.versionmanagementservices.VersionManager;
import com.synenia.registry.versionmanagementservices.VersionManagerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.registry.BusinessLifeCycleManager;
import javax.xml.registry.JAXRException;
import javax.xml.registry.infomodel.Key;
import javax.xml.registry.infomodel.RegistryObject;
import javax.xml.registry.infomodel.Slot;

/**
 * The LCM services of one registry connection. Lifecycle objects keep what they refer to in
 * slots of their registry objects, as keys, through the helpers here.
 */
public class LCMRegistryServiceImpl implements LCMRegistryService {

	/**
	 * Namespace of the slots that lifecycle objects keep.
	 */
	static final String NAMESPACE = "{http://namespaces.SyneNia.com/Schema}";

	final SyneNiaConnection connection;
	final BusinessLifeCycleManager blcm;
	final SyneNiaQueryManager cqm;
	final VersionManager versionManager;
	final LCMRuntimeManagerImpl runtimeManager = new LCMRuntimeManagerImpl(this);
	final LCMAdminManagerImpl adminManager = new LCMAdminManagerImpl(this);

	/**
	 * Objects not saved yet that lifecycle objects refer to, by the keys given to them here.
	 */
	private final Map<String, RegistryObject> unsaved = new HashMap<>();

	LCMRegistryServiceImpl(SyneNiaConnection connection) throws JAXRException {
		this.connection = connection;
		blcm = connection.getRegistryService().getBusinessLifeCycleManager();
		cqm = connection.getRegistryService().getBusinessQueryManager();
		versionManager = VersionManagerFactory.getInstance(new JAXRAccessor(connection));
	}

	@Override
	public LCMRuntimeManager getLCMRuntimeManager() {
		return runtimeManager;
	}

	@Override
	public LCMAdminManager getLCMAdminManager() {
		return adminManager;
	}

	/**
	 * A registry call whose failures become LCMExceptions.
	 */
	interface Call<T> {
		T run() throws Exception;
	}

	static <T> T call(Call<T> call) throws LCMException {
		try {
			return call.run();
		} catch (LCMException | RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new LCMException(e);
		}
	}

	interface Action {
		void run() throws Exception;
	}

	static void run(Action action) throws LCMException {
		call(() -> {
			action.run();
			return null;
		});
	}

	static LCMException error(String code, Object... args) {
		return new LCMException(new ErrorMessage(code, args).getMessage());
	}

	/**
	 * @return the key id of ro, given a new key first if it has none.
	 */
	String ref(RegistryObject ro) throws JAXRException {
		if (ro.getKey() == null) {
			ro.setKey(blcm.createKey("uddi:" + UUID.randomUUID()));
			unsaved.put(ro.getKey().getId(), ro);
		}
		return ro.getKey().getId();
	}

	RegistryObject find(String key) {
		RegistryObject ro = cqm.getRegistryObject(key);
		return ro != null ? ro : unsaved.get(key);
	}

	boolean isSaved(RegistryObject ro) throws JAXRException {
		return ro.getKey() != null && cqm.getRegistryObject(ro.getKey().getId()) == ro;
	}

	void save(Collection<? extends RegistryObject> objects) throws JAXRException {
		blcm.saveObjects(objects);
	}

	void delete(Collection<? extends RegistryObject> objects) throws JAXRException {
		List<Key> keys = new ArrayList<>();
		for (RegistryObject ro : objects) {
			keys.add(ro.getKey());
		}
		blcm.deleteObjects(keys);
	}

	List<String> values(RegistryObject ro, String slotName) throws JAXRException {
		Slot slot = ro.getSlot(slotName);
		return slot == null ? new ArrayList<>() : new ArrayList<>(slot.getValues());
	}

	String value(RegistryObject ro, String slotName) throws JAXRException {
		List<String> values = values(ro, slotName);
		return values.isEmpty() ? null : values.get(0);
	}

	void setValues(RegistryObject ro, String slotName, Collection<String> values) throws JAXRException {
		ro.removeSlot(slotName);
		ro.addSlot(blcm.createSlot(slotName, values, null));
	}

	/**
	 * @return the objects whose keys the slot holds.
	 */
	<T> List<T> refs(RegistryObject ro, String slotName) throws JAXRException {
		List<T> found = new ArrayList<>();
		for (String key : values(ro, slotName)) {
			RegistryObject ref = find(key);
			if (ref != null) {
				found.add((T) ref);
			}
		}
		return found;
	}

	<T> T firstRef(RegistryObject ro, String slotName) throws JAXRException {
		List<T> found = refs(ro, slotName);
		return found.isEmpty() ? null : found.get(0);
	}

	/**
	 * @return false when the slot holds the key of ref already.
	 */
	boolean addRef(RegistryObject ro, String slotName, RegistryObject ref) throws JAXRException {
		List<String> values = values(ro, slotName);
		if (values.contains(ref(ref))) {
			return false;
		}
		values.add(ref(ref));
		setValues(ro, slotName, values);
		return true;
	}

	/**
	 * @return false when the slot does not hold the key.
	 */
	boolean removeRef(RegistryObject ro, String slotName, String key) throws JAXRException {
		List<String> values = values(ro, slotName);
		boolean removed = values.remove(key);
		setValues(ro, slotName, values);
		return removed;
	}
}
