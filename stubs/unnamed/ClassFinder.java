package unnamed;

import java.util.Collection;

import io.github.classgraph.ClassGraph;
import io.github.classgraph.ScanResult;

/**
 * Stand-in for the outside library's class finder: hands the search on to ClassGraph, which
 * scans the class loaders of the running program.
 */
public final class ClassFinder {
	/**
	 * Every class on the classpath that extends the given class, abstract ones included.
	 */
	public Collection findImplementations(Class superclass) {
		try (ScanResult scan = new ClassGraph().enableClassInfo().scan()) {
			return scan.getSubclasses(superclass.getName()).loadClasses();
		}
	}
}
