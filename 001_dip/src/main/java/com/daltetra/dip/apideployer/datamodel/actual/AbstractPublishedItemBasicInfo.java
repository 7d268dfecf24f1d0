/*
 * Summarises a published item (id, name and the creation and version tags taken from a
 * PublishedItem) and collects the ids of its packages. Projects also carry image info and record
 * package ids as bundle ids, while API services record them as version ids. Each kind has a list
 * wrapper that exposes its own named field through the generic setItems and getItems pair.
 */
package com.daltetra.dip.apideployer.datamodel.actual;

import com.daltetra.dip.apideployer.datamodel.config.PublishedItem;
import com.daltetra.dip.coremodel.VersionTag;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Basic info of a published item: id, name, tags, ...
 */
public abstract class AbstractPublishedItemBasicInfo {
	public String id;
	public String name;

	public VersionTag creationTag;
	public VersionTag versionTag;

	/**
	 * Dereferences pi, so a null argument throws NullPointerException.
	 */
	protected AbstractPublishedItemBasicInfo(PublishedItem pi) {
		this.id = pi.id;
		this.name = pi.name;
		this.versionTag = pi.versionTag;
		this.creationTag = pi.creationTag;
	}

	/**
	 * Both subclasses add the id to a HashSet, so a duplicate id is kept once.
	 */
	public abstract void addPackageId(String packageId);

	public static class PublishedProjectBasicInfo extends AbstractPublishedItemBasicInfo {
		public FullImageInfo imageInfo;

		public Set<String> bundleIds = new HashSet<>();

		public PublishedProjectBasicInfo(PublishedItem pi, FullImageInfo img) {
			super(pi);
			this.imageInfo = img;
		}

		@Override
		public void addPackageId(String packageId) {
			this.bundleIds.add(packageId);
		}
	}

	public static class PublishedAPIServiceBasicInfo extends AbstractPublishedItemBasicInfo {
		public Set<String> versionsIds = new HashSet<>();

		public PublishedAPIServiceBasicInfo(PublishedItem pi) {
			super(pi);
		}

		@Override
		public void addPackageId(String packageId) {
			this.versionsIds.add(packageId);
		}
	}

	public static abstract class PublishedItemBasicInfoList<T extends AbstractPublishedItemBasicInfo> {
		public abstract void setItems(List<T> items);

		public abstract List<T> getItems();
	}

	public static class PublishedProjectBasicInfoList extends PublishedItemBasicInfoList<PublishedProjectBasicInfo> {
		/**
		 * setItems and getItems write and read this same field, so it and getItems always agree.
		 */
		public List<PublishedProjectBasicInfo> projects;

		@Override
		public void setItems(List<PublishedProjectBasicInfo> projects) {
			this.projects = projects;
		}

		@Override
		public List<PublishedProjectBasicInfo> getItems() {
			return projects;
		}
	}

	public static class PublishedAPIServiceBasicInfoList extends PublishedItemBasicInfoList<PublishedAPIServiceBasicInfo> {
		public List<PublishedAPIServiceBasicInfo> services;

		@Override
		public void setItems(List<PublishedAPIServiceBasicInfo> services) {
			this.services = services;
		}

		@Override
		public List<PublishedAPIServiceBasicInfo> getItems() {
			return services;
		}
	}
}
