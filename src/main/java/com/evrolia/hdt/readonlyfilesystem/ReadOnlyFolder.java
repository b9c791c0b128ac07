/*
 * Inner node of the read-only tree, holding its children in a hash map for lookup and a sorted
 * name set for ordered listing. Only the two package-private creators add entries, and they update
 * both collections and reject a name already in use. visitContent passes a visitor to every child
 * in map order and stops at the first child that returns true.
 */
package com.evrolia.hdt.readonlyfilesystem;

import com.google.common.base.Preconditions;
import com.evrolia.hdt.epl.resource.URIByteSource;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.function.Supplier;

import one.util.streamex.StreamEx;

public class ReadOnlyFolder extends ReadOnlyResource {

	/**
	 * Invariant: the key set of contents always equals names.
	 */
	private final Map<String, ReadOnlyResource> contents = new HashMap<>();

	private final SortedSet<String> names = new TreeSet<>();

	ReadOnlyFolder(String name, ReadOnlyFolder parent) {
		super(name, parent);
	}

	public ReadOnlyResource getChild(String name) {
		return contents.get(name);
	}

	public ReadOnlyFile getFile(String name) {
		final ReadOnlyResource resource = contents.get(name);
		return resource instanceof ReadOnlyFile ? (ReadOnlyFile) resource : null;
	}

	public ReadOnlyFolder getFolder(String name) {
		final ReadOnlyResource resource = contents.get(name);
		return resource instanceof ReadOnlyFolder ? (ReadOnlyFolder) resource : null;
	}

	public SortedSet<String> getChildNames() {
		return Collections.unmodifiableSortedSet(names);
	}

	private StreamEx<ReadOnlyResource> getChildren() {
		// Children come out in sorted name order because the names set drives the stream.
		return StreamEx.of(names).map(this::getChild);
	}

	public List<ReadOnlyFile> getFiles() {
		// Only direct children that are files, in name order.
		return getChildren().select(ReadOnlyFile.class).toImmutableList();
	}

	/**
	 * Counts files and folders together.
	 */
	public int size() {
		return contents.size();
	}

	@Override
	public long length() {
		return 0;
	}

	@Override
	public boolean visit(ReadOnlyResourceVisitor visitor) {
		return visitor.accept(this);
	}

	public boolean visitContent(ReadOnlyResourceVisitor visitor) {
		// Children are visited in hash-map order, not name order.
		return contents.values().stream().anyMatch(it -> it.visit(visitor));
	}

	ReadOnlyFolder getOrCreateFolder(String folder) {
		// The mapping function runs only for an absent name, so an existing folder is returned
		// unchanged and never added to names twice.
		final ReadOnlyResource resource = contents.computeIfAbsent(folder, name -> {
			Preconditions.checkState(names.add(name), "File or folder with name '" + name + "' already exists");
			return new ReadOnlyFolder(name, this);
		});
		// A name already used by a file fails with IllegalStateException.
		Preconditions.checkState(resource instanceof ReadOnlyFolder, "File with name '" + folder + "' already exists");
		return (ReadOnlyFolder) resource;
	}

	void createFile(String name, Supplier<URIByteSource> contentSupplier) {
		// The name is recorded before the file is stored; a duplicate name fails here and leaves
		// contents unchanged.
		Preconditions.checkState(names.add(name), "File or folder with name '" + name + "' already exists");
		contents.put(name, new ReadOnlyFile(name, this, contentSupplier));
	}

}
