/*
 * Installs the file-query methods of Ruby's FileTest onto a module while the runtime boots. Each
 * method goes through the same steps: create its wrapper object, fill in its arity and Java name
 * with populateMethod, record the exact static Java target and signature with setNativeCall, then
 * add it to the module under one or more Ruby names. Once the main group is added, the runtime
 * gets a table that maps each fully qualified Java method name to its primary Ruby name. The
 * compatibility version read at the start decides whether world_writable? and world_readable? are
 * added; their bound-name entries sit inside the same branch.
 */
package org.jruby.gen;

import org.jruby.CompatVersion;
import org.jruby.Ruby;
import org.jruby.RubyBoolean;
import org.jruby.RubyFileTest;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$blockdev_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$chardev_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$directory_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$executable_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$executable_real_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$exist_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$file_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$grpowned_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$owned_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$pipe_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$readable_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$setgid_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$setuid_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$size;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$size_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$socket_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$sticky_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$symlink_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$worldReadable;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$worldWritable;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$writable_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$1$0$zero_p;
import org.jruby.RubyFileTest$FileTestFileMethods$s$2$0$identical_p;
import org.jruby.RubyModule;
import org.jruby.anno.TypePopulator;
import org.jruby.internal.runtime.methods.CallConfiguration;
import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class org$jruby$RubyFileTest$FileTestFileMethods$Populator extends TypePopulator {
    /**
     * Adds every method straight into cls through addMethodAtBootTimeOnly, so this must run during
     * runtime startup before any Ruby code looks up these names. The blocks do not depend on one
     * another, except that the bound-name table is filled only after the main group is added.
     */
    public void populate(RubyModule cls, Class clazz) {
        // The compatibility version is read once here and used only by the condition further down
        // that gates the two world_* predicates.
        CompatVersion compatVersion = cls.getRuntime().getInstanceConfig().getCompatVersion();
        Ruby runtime = cls.getRuntime();

        // One variable is reused for every wrapper. The module keeps its own reference to each
        // instance when it is added, so reassigning the variable in the next block does not affect
        // methods already registered.
        JavaMethod method;

        // Pattern for each block. The number passed to populateMethod is the Ruby-visible argument
        // count. Here it is 1, and the native signature has two IRubyObject slots: a leading one
        // ahead of the single path argument.
        method = new RubyFileTest$FileTestFileMethods$s$1$0$executable_real_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "executable_real_p", true, CallConfiguration.FrameNoneScopeNone, false);
        // The Class array lists the Java parameter types and the preceding class is the declared
        // return type. Both must match the static method in FileTestFileMethods for the native
        // call to resolve to it.
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "executable_real_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("executable_real?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$symlink_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "symlink_p", true, CallConfiguration.FrameNoneScopeNone, false);
        // symlink_p declares RubyBoolean rather than IRubyObject as its return type, so its native
        // signature differs from most neighbours. Copying a neighbour's block without changing
        // this would describe the wrong method.
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "symlink_p", RubyBoolean.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("symlink?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$socket_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "socket_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "socket_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("socket?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$setuid_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "setuid_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "setuid_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("setuid?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$setgid_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "setgid_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "setgid_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("setgid?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$blockdev_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "blockdev_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "blockdev_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("blockdev?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$writable_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "writable_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "writable_p", RubyBoolean.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        // writable? and writable_real? below are the same wrapper instance. Both Ruby names run
        // writable_p, and nothing here distinguishes a real-ID check from an effective-ID one.
        cls.addMethodAtBootTimeOnly("writable?", method);
        // Only writable? gets an entry in the bound-name table later, so writable_real? exists on
        // the module without a matching bound record.
        cls.addMethodAtBootTimeOnly("writable_real?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$grpowned_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "grpowned_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "grpowned_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("grpowned?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$readable_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "readable_p", true, CallConfiguration.FrameNoneScopeNone, false);
        // readable_p takes a ThreadContext ahead of the two IRubyObject parameters. The argument
        // count passed to populateMethod stays 1, because the context is not a Ruby argument.
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "readable_p", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("readable?", method);
        // readable_real? shares the readable_p wrapper, just as writable_real? shares writable_p
        // above.
        cls.addMethodAtBootTimeOnly("readable_real?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$zero_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "zero_p", true, CallConfiguration.FrameNoneScopeNone, false);
        // zero_p combines both variations seen so far: a ThreadContext first parameter and a
        // RubyBoolean return type.
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "zero_p", RubyBoolean.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("zero?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$file_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "file_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "file_p", RubyBoolean.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("file?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$2$0$identical_p(cls, Visibility.PUBLIC);
        // identical_p is the only two-argument method here. The count passed is 2, and the native
        // signature has three IRubyObject slots: the leading one plus the two paths to compare.
        populateMethod(method, 2, "identical_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "identical_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("identical?", method);
        
        // size_p and the size method registered further down are separate Java methods with
        // separate wrappers. size? and size are therefore not aliases of each other.
        method = new RubyFileTest$FileTestFileMethods$s$1$0$size_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "size_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "size_p", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("size?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$exist_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "exist_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "exist_p", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        // exist? and exists? share one wrapper, and only exist? appears later in the bound-name
        // table.
        cls.addMethodAtBootTimeOnly("exist?", method);
        cls.addMethodAtBootTimeOnly("exists?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$owned_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "owned_p", true, CallConfiguration.FrameNoneScopeNone, false);
        // From here owned_p, sticky_p, pipe_p, executable_p and chardev_p all use the plain
        // two-IRubyObject signature with an IRubyObject return and no ThreadContext.
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "owned_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("owned?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$sticky_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "sticky_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "sticky_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("sticky?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$pipe_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "pipe_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "pipe_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("pipe?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$executable_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "executable_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "executable_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("executable?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$chardev_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "chardev_p", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "chardev_p", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("chardev?", method);
        
        // size is the only method in this group whose Ruby name has no question mark. The Ruby
        // name is identical to the Java name, so the same string appears in both places.
        method = new RubyFileTest$FileTestFileMethods$s$1$0$size(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "size", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "size", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        // Because the Ruby name "size" matches a common method name, this adds a module-level size
        // method. It is not a predicate.
        cls.addMethodAtBootTimeOnly("size", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$directory_p(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "directory_p", true, CallConfiguration.FrameNoneScopeNone, false);
        // directory_p needs the ThreadContext form like readable_p, zero_p, file_p, size_p,
        // exist_p and size. Moving it to the plain form requires changing the Class array to match
        // the Java method.
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "directory_p", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("directory?", method);
        
        // The bound-name table maps each qualified Java method name to one Ruby name: the first
        // name that method was registered under above. Aliases such as writable_real?,
        // readable_real? and exists? are not recorded, so adding or renaming a method here means
        // keeping both places in step.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.executable_real_p", "executable_real?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.symlink_p", "symlink?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.socket_p", "socket?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.setuid_p", "setuid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.setgid_p", "setgid?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.blockdev_p", "blockdev?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.writable_p", "writable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.grpowned_p", "grpowned?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.readable_p", "readable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.zero_p", "zero?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.file_p", "file?");
        // identical_p is recorded like the others, with one entry, even though it takes two
        // arguments. The table records only names, not arity.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.identical_p", "identical?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.size_p", "size?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.exist_p", "exist?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.owned_p", "owned?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.sticky_p", "sticky?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.pipe_p", "pipe?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.executable_p", "executable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.chardev_p", "chardev?");
        // The size entry maps to the same string used for its Java name, matching its registration
        // above.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.size", "size");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.directory_p", "directory?");
        // The two world_* predicates are added only when the configured version is RUBY1_9 or
        // BOTH. Any other value skips this whole block, so those names do not exist on the module
        // and no bound entries are recorded for them.
        if (compatVersion == CompatVersion.RUBY1_9 || compatVersion == CompatVersion.BOTH) {
        // The Java method is worldWritable while the Ruby name is world_writable?. The Java name
        // must be used in populateMethod, setNativeCall and the bound-name key; the Ruby form is
        // used only in the addMethodAtBootTimeOnly call.
        method = new RubyFileTest$FileTestFileMethods$s$1$0$worldWritable(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "worldWritable", true, CallConfiguration.FrameNoneScopeNone, false);
        // Both world_* methods use the ThreadContext signature with an IRubyObject return, so
        // their Class arrays match the readable_p form rather than the plain two-parameter form.
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "worldWritable", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("world_writable?", method);
        
        method = new RubyFileTest$FileTestFileMethods$s$1$0$worldReadable(cls, Visibility.PUBLIC);
        populateMethod(method, 1, "worldReadable", true, CallConfiguration.FrameNoneScopeNone, false);
        method.setNativeCall(RubyFileTest.FileTestFileMethods.class, "worldReadable", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
        cls.addMethodAtBootTimeOnly("world_readable?", method);
        
        // These bound entries sit inside the version check. The table therefore lists
        // world_writable? and world_readable? only when the methods themselves were added, and
        // never refers to a name absent from the module.
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.worldWritable", "world_writable?");
        runtime.addBoundMethod("org.jruby.RubyFileTest.FileTestFileMethods.worldReadable", "world_readable?");
        }
    }
}
