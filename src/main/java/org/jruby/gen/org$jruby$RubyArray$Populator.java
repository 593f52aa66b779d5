/*
 * Registers Array's Ruby-callable methods by pairing Java routine objects with Ruby method names
 * when populate is called. populate reads the runtime's compatibility setting once. Class-level
 * routines go on the singleton class and instance routines on the class itself. Each is handled
 * the same way: construct a routine, describe it with populateMethod, attach a Java target with
 * setNativeCall where one is given, register it with addMethodAtBootTimeOnly, and record the
 * Java-to-Ruby name pair with addBoundMethod. An unconditional set comes first, then a
 * RUBY1_8/BOTH set, then a RUBY1_9/BOTH set, so under BOTH several Ruby names are registered
 * twice.
 */
package org.jruby.gen;

import org.jruby.CompatVersion;
import org.jruby.Ruby;
import org.jruby.RubyArray;
import org.jruby.RubyArray$i$0$0$choice;
import org.jruby.RubyArray$i$0$0$collect;
import org.jruby.RubyArray$i$0$0$collect19;
import org.jruby.RubyArray$i$0$0$collect_bang;
import org.jruby.RubyArray$i$0$0$compact;
import org.jruby.RubyArray$i$0$0$compact_bang;
import org.jruby.RubyArray$i$0$0$delete_if;
import org.jruby.RubyArray$i$0$0$drop_while;
import org.jruby.RubyArray$i$0$0$each;
import org.jruby.RubyArray$i$0$0$each_index;
import org.jruby.RubyArray$i$0$0$empty_p;
import org.jruby.RubyArray$i$0$0$frozen_p;
import org.jruby.RubyArray$i$0$0$hash;
import org.jruby.RubyArray$i$0$0$hash19;
import org.jruby.RubyArray$i$0$0$indexes;
import org.jruby.RubyArray$i$0$0$insert;
import org.jruby.RubyArray$i$0$0$inspect;
import org.jruby.RubyArray$i$0$0$keep_if;
import org.jruby.RubyArray$i$0$0$length;
import org.jruby.RubyArray$i$0$0$map_bang;
import org.jruby.RubyArray$i$0$0$nitems;
import org.jruby.RubyArray$i$0$0$product;
import org.jruby.RubyArray$i$0$0$product19;
import org.jruby.RubyArray$i$0$0$push_m;
import org.jruby.RubyArray$i$0$0$push_m19;
import org.jruby.RubyArray$i$0$0$rb_clear;
import org.jruby.RubyArray$i$0$0$reject;
import org.jruby.RubyArray$i$0$0$reject_bang;
import org.jruby.RubyArray$i$0$0$reverse;
import org.jruby.RubyArray$i$0$0$reverse_bang;
import org.jruby.RubyArray$i$0$0$reverse_each;
import org.jruby.RubyArray$i$0$0$select;
import org.jruby.RubyArray$i$0$0$select_bang;
import org.jruby.RubyArray$i$0$0$shuffle;
import org.jruby.RubyArray$i$0$0$shuffle_bang;
import org.jruby.RubyArray$i$0$0$sort;
import org.jruby.RubyArray$i$0$0$sort19;
import org.jruby.RubyArray$i$0$0$sort_bang;
import org.jruby.RubyArray$i$0$0$sort_bang19;
import org.jruby.RubyArray$i$0$0$sort_by_bang;
import org.jruby.RubyArray$i$0$0$take_while;
import org.jruby.RubyArray$i$0$0$to_a;
import org.jruby.RubyArray$i$0$0$to_ary;
import org.jruby.RubyArray$i$0$0$to_s;
import org.jruby.RubyArray$i$0$0$transpose;
import org.jruby.RubyArray$i$0$0$uniq;
import org.jruby.RubyArray$i$0$0$uniq19;
import org.jruby.RubyArray$i$0$0$uniq_bang;
import org.jruby.RubyArray$i$0$0$uniq_bang19;
import org.jruby.RubyArray$i$0$0$values_at;
import org.jruby.RubyArray$i$0$1$shuffle;
import org.jruby.RubyArray$i$0$1$shuffle_bang;
import org.jruby.RubyArray$i$0$1$zip;
import org.jruby.RubyArray$i$1$0$append;
import org.jruby.RubyArray$i$1$0$assoc;
import org.jruby.RubyArray$i$1$0$at;
import org.jruby.RubyArray$i$1$0$combination;
import org.jruby.RubyArray$i$1$0$concat;
import org.jruby.RubyArray$i$1$0$concat19;
import org.jruby.RubyArray$i$1$0$delete;
import org.jruby.RubyArray$i$1$0$delete_at;
import org.jruby.RubyArray$i$1$0$drop;
import org.jruby.RubyArray$i$1$0$each_slice;
import org.jruby.RubyArray$i$1$0$eql;
import org.jruby.RubyArray$i$1$0$include_p;
import org.jruby.RubyArray$i$1$0$initialize_copy;
import org.jruby.RubyArray$i$1$0$op_and;
import org.jruby.RubyArray$i$1$0$op_cmp;
import org.jruby.RubyArray$i$1$0$op_diff;
import org.jruby.RubyArray$i$1$0$op_equal;
import org.jruby.RubyArray$i$1$0$op_or;
import org.jruby.RubyArray$i$1$0$op_plus;
import org.jruby.RubyArray$i$1$0$op_times;
import org.jruby.RubyArray$i$1$0$op_times19;
import org.jruby.RubyArray$i$1$0$pack;
import org.jruby.RubyArray$i$1$0$pack19;
import org.jruby.RubyArray$i$1$0$rassoc;
import org.jruby.RubyArray$i$1$0$repeatedCombination;
import org.jruby.RubyArray$i$1$0$replace;
import org.jruby.RubyArray$i$1$0$take;
import org.jruby.RubyArray$i$aref;
import org.jruby.RubyArray$i$aref19;
import org.jruby.RubyArray$i$aset;
import org.jruby.RubyArray$i$aset19;
import org.jruby.RubyArray$i$count;
import org.jruby.RubyArray$i$cycle;
import org.jruby.RubyArray$i$fetch;
import org.jruby.RubyArray$i$fill;
import org.jruby.RubyArray$i$first;
import org.jruby.RubyArray$i$flatten;
import org.jruby.RubyArray$i$flatten19;
import org.jruby.RubyArray$i$flatten_bang;
import org.jruby.RubyArray$i$flatten_bang19;
import org.jruby.RubyArray$i$index;
import org.jruby.RubyArray$i$initialize;
import org.jruby.RubyArray$i$insert;
import org.jruby.RubyArray$i$insert19;
import org.jruby.RubyArray$i$join;
import org.jruby.RubyArray$i$join19;
import org.jruby.RubyArray$i$last;
import org.jruby.RubyArray$i$permutation;
import org.jruby.RubyArray$i$pop;
import org.jruby.RubyArray$i$repeated_permutation;
import org.jruby.RubyArray$i$rindex;
import org.jruby.RubyArray$i$rotate;
import org.jruby.RubyArray$i$rotate_bang;
import org.jruby.RubyArray$i$sample;
import org.jruby.RubyArray$i$shift;
import org.jruby.RubyArray$i$slice_bang;
import org.jruby.RubyArray$i$unshift;
import org.jruby.RubyArray$i$unshift19;
import org.jruby.RubyArray$s$0$0$create;
import org.jruby.RubyArray$s$1$0$try_convert;
import org.jruby.RubyBoolean;
import org.jruby.RubyClass;
import org.jruby.RubyFixnum;
import org.jruby.RubyModule;
import org.jruby.RubyString;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * Populator for RubyArray; its only behaviour is the populate override, which installs every
 * routine listed in the imports onto the module it is handed.
 */
public class org$jruby$RubyArray$Populator extends org.jruby.anno.TypePopulator {
    /**
     * Works entirely through side effects on cls, its singleton class and the runtime. Nothing is
     * returned, and the Class argument is not read in the body below.
     */
    @Override
    public void populate(RubyModule cls, Class clazz) {
        // Class-level methods such as Array.[] and try_convert are attached here rather than to
        // cls. This keeps them out of the instance method table, where a separate "[]" is
        // registered further down.
        RubyClass singletonClass = cls.getSingletonClass();
        // Read once and compared against RUBY1_8, RUBY1_9 and BOTH below. Any other value leaves
        // only the unconditional registrations in place, without try_convert or either versioned
        // block.
        org.jruby.CompatVersion compatVersion = cls.getRuntime().getInstanceConfig().getCompatVersion();
        // Cached because every registration ends with an addBoundMethod call on the runtime.
        Ruby runtime = cls.getRuntime();

        // Built on singletonClass, not cls, so the routine belongs to the class object itself.
        // PUBLIC makes it callable from any Ruby code.
        org.jruby.internal.runtime.methods.JavaMethod routine = new RubyArray$s$0$0$create(singletonClass, org.jruby.runtime.Visibility.PUBLIC);
        // Arity -1 accepts any number of arguments. The true flag here and in try_convert matches
        // the two routines built on the singleton class; every instance routine below passes
        // false.
        populateMethod(routine, -1, "create", true, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // The trailing true marks this native call static, so the Java method has no receiver of
        // its own. Its parameter list is one IRubyObject, a variable IRubyObject array for the
        // Ruby arguments, and the Block.
        routine.setNativeCall(RubyArray.class, "create", IRubyObject.class, new Class[] {IRubyObject.class,IRubyObject[].class,Block.class}, true);
        // Registered as "[]" on the singleton class, so it serves Array[...] calls. The
        // instance-level "[]" added later in the versioned blocks lives in cls's own table and
        // does not collide with this entry.
        singletonClass.addMethodAtBootTimeOnly("[]", routine);
        // Bound straight away, unlike the instance methods, whose bindings are gathered into one
        // run after all of them are registered. The Java name is create while the Ruby name is
        // "[]".
        runtime.addBoundMethod("org.jruby.RubyArray.create", "[]");
        // try_convert is offered only for RUBY1_9 or BOTH, so a RUBY1_8 runtime gets no
        // Array.try_convert at all.
        if (compatVersion == CompatVersion.RUBY1_9 ||
            compatVersion == CompatVersion.BOTH) {
            // Like create, this routine is attached to the singleton class and flagged static in
            // both populateMethod and setNativeCall.
            routine = new RubyArray$s$1$0$try_convert(singletonClass, org.jruby.runtime.Visibility.PUBLIC);
            // Arity 1 means exactly one Ruby argument. The parameter list in the next call still
            // holds two IRubyObject slots besides ThreadContext.
            populateMethod(routine, 1, "try_convert", true, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // Worked count: at, an instance routine with arity 1, declares one IRubyObject. This
            // static routine with the same arity declares two, because a static call has no Java
            // receiver and one slot has to carry the object the method was called on.
            routine.setNativeCall(RubyArray.class, "try_convert", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,IRubyObject.class}, true);
            singletonClass.addMethodAtBootTimeOnly("try_convert", routine);
            // Bound inside the same guarded block, so the binding exists exactly when the method
            // does.
            runtime.addBoundMethod("org.jruby.RubyArray.try_convert", "try_convert");
        }

        // Start of the unconditional instance routines, each built on cls. The single routine
        // variable is reused, so each routine's populateMethod, setNativeCall and registration
        // must run before the next constructor reassigns it.
        routine = new RubyArray$i$0$0$frozen_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        // Arity 0: no Ruby arguments. The Java name frozen_p differs from the Ruby name "frozen?"
        // used on registration, because "?" is not legal in a Java identifier.
        populateMethod(routine, 0, "frozen_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // Return type RubyBoolean rather than IRubyObject. The only parameter is ThreadContext,
        // which is not a Ruby argument and so is not counted in the arity of 0.
        routine.setNativeCall(RubyArray.class, "frozen_p", RubyBoolean.class, new Class[] {ThreadContext.class}, false);
        cls.addMethodAtBootTimeOnly("frozen?", routine);

        // Method taking one argument and a block.
        routine = new RubyArray$i$1$0$combination(cls, org.jruby.runtime.Visibility.PUBLIC);
        // Arity 1 counts only the one Ruby argument; the Block in the parameter list below is not
        // part of it.
        populateMethod(routine, 1, "combination", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // Parameter order is ThreadContext, the single Ruby argument, then Block. That order must
        // match the Java method's declaration for the lookup by name and types to succeed.
        routine.setNativeCall(RubyArray.class, "combination", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("combination", routine);

        // Operator methods keep word-style Java names (op_plus) and are registered under the
        // symbol the Ruby parser dispatches to ("+").
        routine = new RubyArray$i$1$0$op_plus(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "op_plus", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // One IRubyObject and no ThreadContext, so a + b reaches this routine with b as its only
        // argument.
        routine.setNativeCall(RubyArray.class, "op_plus", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("+", routine);

        // The Ruby name "map!" ends in "!", which Java names cannot hold; the Java side uses the
        // _bang suffix.
        routine = new RubyArray$i$0$0$map_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "map_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "map_bang", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("map!", routine);

        // No setNativeCall follows, unlike the arity-0 and arity-1 routines around it. Routines of
        // this kind, with -1 arity and names like fill, first, last, shift, pop and fetch, go
        // straight from populateMethod to registration.
        routine = new RubyArray$i$fill(cls, org.jruby.runtime.Visibility.PUBLIC);
        // Arity -1 lets the routine receive any argument count.
        populateMethod(routine, -1, "fill", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("fill", routine);

        // Arity 1 with a block, the same shape as combination.
        routine = new RubyArray$i$1$0$each_slice(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "each_slice", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "each_slice", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("each_slice", routine);

        // Registered as "<=>", the comparison operator; the Java name op_cmp carries the meaning.
        routine = new RubyArray$i$1$0$op_cmp(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "op_cmp", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // Takes ThreadContext plus the other operand, unlike op_plus, which takes only the
        // operand.
        routine.setNativeCall(RubyArray.class, "op_cmp", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("<=>", routine);

        // each takes no Ruby arguments; the Block in its native signature carries the iteration
        // body.
        routine = new RubyArray$i$0$0$each(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "each", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "each", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("each", routine);

        // The Java name eql maps to Ruby "eql?"; the binding below must use the same Ruby name for
        // the pair to line up.
        routine = new RubyArray$i$1$0$eql(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "eql", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "eql", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("eql?", routine);

        // Registered as "|"; the native call declares one IRubyObject and no ThreadContext.
        routine = new RubyArray$i$1$0$op_or(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "op_or", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "op_or", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("|", routine);

        routine = new RubyArray$i$0$0$delete_if(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "delete_if", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "delete_if", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("delete_if", routine);

        // slice! gets no setNativeCall, like the other variable-arity routines named without arity
        // digits.
        routine = new RubyArray$i$slice_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "slice_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("slice!", routine);

        // Zero Ruby arguments and, per the next line, an empty Java parameter list: no
        // ThreadContext either.
        routine = new RubyArray$i$0$0$empty_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "empty_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // An empty Class array, not null, describes a Java method that takes no parameters.
        routine.setNativeCall(RubyArray.class, "empty_p", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("empty?", routine);

        // The Java name rb_clear differs from the Ruby name "clear" in more than punctuation. Only
        // the registration and binding strings decide what Ruby code sees.
        routine = new RubyArray$i$0$0$rb_clear(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "rb_clear", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "rb_clear", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("clear", routine);

        // compact! and compact are registered as separate routines with separate Java targets.
        routine = new RubyArray$i$0$0$compact_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "compact_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "compact_bang", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("compact!", routine);

        // Arity -1 while the native call takes a variable IRubyObject array: the array gathers
        // however many arrays are passed to zip, and the block comes separately.
        routine = new RubyArray$i$0$1$zip(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "zip", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // ThreadContext first, the variable argument array, then Block, the same layout create
        // uses apart from the context.
        routine.setNativeCall(RubyArray.class, "zip", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject[].class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("zip", routine);

        routine = new RubyArray$i$0$0$each_index(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "each_index", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "each_index", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("each_index", routine);

        // Returns RubyBoolean, like frozen_p, rather than the IRubyObject most routines return.
        routine = new RubyArray$i$1$0$include_p(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "include_p", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "include_p", RubyBoolean.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("include?", routine);

        // The native return type is RubyArray, so to_a's Java target is declared to hand back an
        // array directly.
        routine = new RubyArray$i$0$0$to_a(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "to_a", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "to_a", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("to_a", routine);

        // first accepts a variable argument count and has no setNativeCall.
        routine = new RubyArray$i$first(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "first", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("first", routine);

        // Registered unconditionally here; a routine with this name is not re-registered in either
        // versioned block.
        routine = new RubyArray$i$0$0$nitems(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "nitems", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "nitems", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("nitems", routine);

        // select and reject are registered as a pair of independent routines, each with its own
        // block-taking native call.
        routine = new RubyArray$i$0$0$select(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "select", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "select", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("select", routine);

        // PRIVATE visibility: initialize is reachable through object construction but not as an
        // ordinary public call on an array. initialize_copy further down is the only other PRIVATE
        // routine.
        routine = new RubyArray$i$initialize(cls, org.jruby.runtime.Visibility.PRIVATE);
        // Arity -1, so construction can pass any number of arguments through to it.
        populateMethod(routine, -1, "initialize", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("initialize", routine);

        routine = new RubyArray$i$0$0$reject(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "reject", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "reject", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("reject", routine);

        // last mirrors first: variable arity and no native call.
        routine = new RubyArray$i$last(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "last", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("last", routine);

        // Ruby "<<" binds to the Java method append, whose declared return type is RubyArray.
        routine = new RubyArray$i$1$0$append(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "append", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "append", RubyArray.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("<<", routine);

        // shift takes a variable argument count.
        routine = new RubyArray$i$shift(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "shift", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("shift", routine);

        // Registered as "&"; the operand arrives as the single IRubyObject.
        routine = new RubyArray$i$1$0$op_and(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "op_and", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "op_and", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("&", routine);

        // Arity -1 paired with an IRubyObject array and no ThreadContext, so each index passed
        // from Ruby lands in that array.
        routine = new RubyArray$i$0$0$values_at(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "values_at", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "values_at", IRubyObject.class, new Class[] {IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("values_at", routine);

        // Block-only iteration with zero Ruby arguments, like each and each_index.
        routine = new RubyArray$i$0$0$reverse_each(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "reverse_each", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "reverse_each", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("reverse_each", routine);

        routine = new RubyArray$i$0$0$compact(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "compact", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "compact", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("compact", routine);

        // One routine object serves two Ruby names.
        routine = new RubyArray$i$index(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "index", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // Registered under "index" first and then under "find_index" with the same routine object,
        // so the two names dispatch to identical behaviour.
        cls.addMethodAtBootTimeOnly("index", routine);
        // No separate binding is recorded for "find_index"; the later addBoundMethod call for this
        // Java method names only "index".
        cls.addMethodAtBootTimeOnly("find_index", routine);

        // rassoc and assoc share the same shape: ThreadContext plus one Ruby argument.
        routine = new RubyArray$i$1$0$rassoc(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "rassoc", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "rassoc", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("rassoc", routine);

        // transpose declares RubyArray as its native return type, as to_a does.
        routine = new RubyArray$i$0$0$transpose(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "transpose", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "transpose", RubyArray.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("transpose", routine);

        routine = new RubyArray$i$1$0$assoc(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "assoc", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "assoc", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("assoc", routine);

        // fetch has variable arity and no native call.
        routine = new RubyArray$i$fetch(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "fetch", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("fetch", routine);

        // Registered as "==", the equality operator dispatched for a == b.
        routine = new RubyArray$i$1$0$op_equal(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "op_equal", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "op_equal", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("==", routine);

        // to_s and inspect are separate routines with separate Java targets.
        routine = new RubyArray$i$0$0$to_s(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "to_s", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "to_s", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("to_s", routine);

        // rindex gets only one Ruby name, unlike index, which also serves find_index.
        routine = new RubyArray$i$rindex(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "rindex", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("rindex", routine);

        // Variable arity with an IRubyObject array and no ThreadContext, the same shape as
        // values_at.
        routine = new RubyArray$i$0$0$indexes(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "indexes", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "indexes", IRubyObject.class, new Class[] {IRubyObject[].class}, false);
        cls.addMethodAtBootTimeOnly("indexes", routine);
        // The same routine object is registered under a second name, "indices", after "indexes".
        cls.addMethodAtBootTimeOnly("indices", routine);

        // An insert with arity 0 and an empty native parameter list is registered unconditionally.
        // Both versioned blocks register "insert" again with arity -1, so under any of the three
        // settings a later registration for this name follows this one.
        routine = new RubyArray$i$0$0$insert(cls, org.jruby.runtime.Visibility.PUBLIC);
        // The arity of 0 here differs from the -1 used for insert in both versioned blocks.
        populateMethod(routine, 0, "insert", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "insert", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("insert", routine);

        routine = new RubyArray$i$pop(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "pop", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("pop", routine);

        routine = new RubyArray$i$1$0$replace(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "replace", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "replace", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("replace", routine);

        // Returns RubyFixnum, a concrete integer type, rather than IRubyObject.
        routine = new RubyArray$i$0$0$length(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "length", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "length", RubyFixnum.class, new Class[] {}, false);
        // "length" must be added before the alias on the next line, because defineAlias names it
        // as the existing method to copy.
        cls.addMethodAtBootTimeOnly("length", routine);

        // "size" is introduced as an alias of "length" rather than as a second routine
        // registration, and no addBoundMethod entry is recorded for "size".
        cls.defineAlias("size", "length");

        // delete_at takes one IRubyObject position and no ThreadContext.
        routine = new RubyArray$i$1$0$delete_at(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "delete_at", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "delete_at", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("delete_at", routine);

        // reject! is registered alongside delete_if, each with its own Java target.
        routine = new RubyArray$i$0$0$reject_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "reject_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "reject_bang", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("reject!", routine);

        // delete takes one Ruby argument plus a Block.
        routine = new RubyArray$i$1$0$delete(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "delete", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        // Of the arity-1 routines that declare a Block (combination, each_slice and delete), this
        // one's parameter order is ThreadContext, argument, Block, the same as the others.
        routine.setNativeCall(RubyArray.class, "delete", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("delete", routine);

        // cycle has variable arity and no native call.
        routine = new RubyArray$i$cycle(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "cycle", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("cycle", routine);

        // Single IRubyObject argument and no ThreadContext. Compared with try_convert, this
        // instance call needs no extra slot for the receiver.
        routine = new RubyArray$i$1$0$at(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "at", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "at", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("at", routine);

        routine = new RubyArray$i$0$0$reverse_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "reverse_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "reverse_bang", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("reverse!", routine);

        // Registered as "-", the difference operator.
        routine = new RubyArray$i$1$0$op_diff(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 1, "op_diff", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "op_diff", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("-", routine);

        routine = new RubyArray$i$0$0$inspect(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "inspect", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "inspect", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("inspect", routine);

        routine = new RubyArray$i$0$0$reverse(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "reverse", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "reverse", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("reverse", routine);

        // collect! gets its own routine here, separate from map!, registered earlier; each has its
        // own Java method.
        routine = new RubyArray$i$0$0$collect_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "collect_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "collect_bang", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
        cls.addMethodAtBootTimeOnly("collect!", routine);

        // to_ary returns IRubyObject, while to_a declares RubyArray.
        routine = new RubyArray$i$0$0$to_ary(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, 0, "to_ary", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "to_ary", IRubyObject.class, new Class[] {}, false);
        cls.addMethodAtBootTimeOnly("to_ary", routine);

        // PRIVATE, like initialize. The object being copied from arrives as the single IRubyObject
        // argument.
        routine = new RubyArray$i$1$0$initialize_copy(cls, org.jruby.runtime.Visibility.PRIVATE);
        populateMethod(routine, 1, "initialize_copy", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        routine.setNativeCall(RubyArray.class, "initialize_copy", IRubyObject.class, new Class[] {IRubyObject.class}, false);
        cls.addMethodAtBootTimeOnly("initialize_copy", routine);

        // Variable arity with no native call.
        routine = new RubyArray$i$permutation(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "permutation", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("permutation", routine);

        // count has variable arity and no native call, and is the last unconditional registration
        // before the bindings.
        routine = new RubyArray$i$count(cls, org.jruby.runtime.Visibility.PUBLIC);
        populateMethod(routine, -1, "count", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
        cls.addMethodAtBootTimeOnly("count", routine);

        // The runtime now records, for every unconditional instance routine, the fully qualified
        // Java method name and the Ruby name it was registered under. Each pair must repeat
        // exactly the strings used in the matching populateMethod and addMethodAtBootTimeOnly
        // calls.
        runtime.addBoundMethod("org.jruby.RubyArray.frozen_p", "frozen?");
        runtime.addBoundMethod("org.jruby.RubyArray.combination", "combination");
        runtime.addBoundMethod("org.jruby.RubyArray.op_plus", "+");
        runtime.addBoundMethod("org.jruby.RubyArray.map_bang", "map!");
        runtime.addBoundMethod("org.jruby.RubyArray.fill", "fill");
        runtime.addBoundMethod("org.jruby.RubyArray.each_slice", "each_slice");
        runtime.addBoundMethod("org.jruby.RubyArray.op_cmp", "<=>");
        runtime.addBoundMethod("org.jruby.RubyArray.each", "each");
        runtime.addBoundMethod("org.jruby.RubyArray.eql", "eql?");
        runtime.addBoundMethod("org.jruby.RubyArray.op_or", "|");
        runtime.addBoundMethod("org.jruby.RubyArray.delete_if", "delete_if");
        // Java slice_bang pairs with Ruby "slice!", the same pair used at registration.
        runtime.addBoundMethod("org.jruby.RubyArray.slice_bang", "slice!");
        runtime.addBoundMethod("org.jruby.RubyArray.empty_p", "empty?");
        // rb_clear pairs with "clear", so a lookup by either name matches its counterpart only
        // through this entry.
        runtime.addBoundMethod("org.jruby.RubyArray.rb_clear", "clear");
        runtime.addBoundMethod("org.jruby.RubyArray.compact_bang", "compact!");
        runtime.addBoundMethod("org.jruby.RubyArray.zip", "zip");
        runtime.addBoundMethod("org.jruby.RubyArray.each_index", "each_index");
        runtime.addBoundMethod("org.jruby.RubyArray.include_p", "include?");
        runtime.addBoundMethod("org.jruby.RubyArray.to_a", "to_a");
        runtime.addBoundMethod("org.jruby.RubyArray.first", "first");
        runtime.addBoundMethod("org.jruby.RubyArray.nitems", "nitems");
        runtime.addBoundMethod("org.jruby.RubyArray.select", "select");
        // initialize is bound like the public routines even though it was registered PRIVATE; the
        // binding carries names, not visibility.
        runtime.addBoundMethod("org.jruby.RubyArray.initialize", "initialize");
        runtime.addBoundMethod("org.jruby.RubyArray.reject", "reject");
        runtime.addBoundMethod("org.jruby.RubyArray.last", "last");
        // append pairs with "<<", the operator it was registered under.
        runtime.addBoundMethod("org.jruby.RubyArray.append", "<<");
        runtime.addBoundMethod("org.jruby.RubyArray.shift", "shift");
        runtime.addBoundMethod("org.jruby.RubyArray.op_and", "&");
        runtime.addBoundMethod("org.jruby.RubyArray.values_at", "values_at");
        runtime.addBoundMethod("org.jruby.RubyArray.reverse_each", "reverse_each");
        runtime.addBoundMethod("org.jruby.RubyArray.compact", "compact");
        // Only "index" is recorded for this Java method, though the routine was registered under
        // "find_index" as well.
        runtime.addBoundMethod("org.jruby.RubyArray.index", "index");
        runtime.addBoundMethod("org.jruby.RubyArray.rassoc", "rassoc");
        runtime.addBoundMethod("org.jruby.RubyArray.transpose", "transpose");
        runtime.addBoundMethod("org.jruby.RubyArray.assoc", "assoc");
        runtime.addBoundMethod("org.jruby.RubyArray.fetch", "fetch");
        runtime.addBoundMethod("org.jruby.RubyArray.op_equal", "==");
        runtime.addBoundMethod("org.jruby.RubyArray.to_s", "to_s");
        runtime.addBoundMethod("org.jruby.RubyArray.rindex", "rindex");
        // Likewise only "indexes" is recorded, not "indices".
        runtime.addBoundMethod("org.jruby.RubyArray.indexes", "indexes");
        // The unconditional insert is bound here, and each versioned block binds "insert" again
        // for its own routine.
        runtime.addBoundMethod("org.jruby.RubyArray.insert", "insert");
        runtime.addBoundMethod("org.jruby.RubyArray.pop", "pop");
        runtime.addBoundMethod("org.jruby.RubyArray.replace", "replace");
        // Binds "length" alone; "size" came from defineAlias and has no entry.
        runtime.addBoundMethod("org.jruby.RubyArray.length", "length");
        runtime.addBoundMethod("org.jruby.RubyArray.delete_at", "delete_at");
        runtime.addBoundMethod("org.jruby.RubyArray.reject_bang", "reject!");
        runtime.addBoundMethod("org.jruby.RubyArray.delete", "delete");
        runtime.addBoundMethod("org.jruby.RubyArray.cycle", "cycle");
        runtime.addBoundMethod("org.jruby.RubyArray.at", "at");
        runtime.addBoundMethod("org.jruby.RubyArray.reverse_bang", "reverse!");
        runtime.addBoundMethod("org.jruby.RubyArray.op_diff", "-");
        runtime.addBoundMethod("org.jruby.RubyArray.inspect", "inspect");
        runtime.addBoundMethod("org.jruby.RubyArray.reverse", "reverse");
        runtime.addBoundMethod("org.jruby.RubyArray.collect_bang", "collect!");
        runtime.addBoundMethod("org.jruby.RubyArray.to_ary", "to_ary");
        // initialize_copy is bound under its own name, like initialize, despite being private.
        runtime.addBoundMethod("org.jruby.RubyArray.initialize_copy", "initialize_copy");
        runtime.addBoundMethod("org.jruby.RubyArray.permutation", "permutation");
        runtime.addBoundMethod("org.jruby.RubyArray.count", "count");
        // Routines for RUBY1_8 or BOTH. Under BOTH this block runs first, and the RUBY1_9/BOTH
        // block then registers many of the same Ruby names again.
        if (compatVersion == CompatVersion.RUBY1_8 ||
            compatVersion == CompatVersion.BOTH) {

            // product here declares ThreadContext and a variable argument array but no Block. The
            // product19 routine in the next block adds a Block to that list.
            routine = new RubyArray$i$0$0$product(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "product", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "product", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject[].class}, false);
            cls.addMethodAtBootTimeOnly("product", routine);

            // Under BOTH, "sort!" is registered here and then again with sort_bang19 in the next
            // block.
            routine = new RubyArray$i$0$0$sort_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "sort_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "sort_bang", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("sort!", routine);

            // The native return type is RubyArray, as with sort19 in the next block.
            routine = new RubyArray$i$0$0$sort(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "sort", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "sort", RubyArray.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("sort", routine);

            // unshift here and unshift19 in the next block both have variable arity and no native
            // call.
            routine = new RubyArray$i$unshift(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "unshift", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("unshift", routine);

            // The same routine serves "collect" and "map"; the next block repeats the pairing with
            // collect19.
            routine = new RubyArray$i$0$0$collect(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "collect", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "collect", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("collect", routine);
            // "map" is added right after "collect" on the same routine object; only "collect" is
            // named in the binding below.
            cls.addMethodAtBootTimeOnly("map", routine);

            // This shuffle takes zero arguments and only ThreadContext. The next block's shuffle
            // accepts -1 and an argument array, yet binds under the same Java name "shuffle".
            routine = new RubyArray$i$0$0$shuffle(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "shuffle", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "shuffle", IRubyObject.class, new Class[] {ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("shuffle", routine);

            // choice exists only under RUBY1_8 or BOTH; the next block registers no routine under
            // this name.
            routine = new RubyArray$i$0$0$choice(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "choice", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "choice", IRubyObject.class, new Class[] {ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("choice", routine);

            routine = new RubyArray$i$0$0$shuffle_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "shuffle_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "shuffle_bang", IRubyObject.class, new Class[] {ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("shuffle!", routine);

            // Instance-level "[]" and "slice" on cls, separate from the class-level "[]" that
            // create provides on the singleton class.
            routine = new RubyArray$i$aref(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "aref", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]", routine);
            // "slice" shares the aref routine and, under BOTH, is registered again by the next
            // block alongside aref19.
            cls.addMethodAtBootTimeOnly("slice", routine);

            // Declares RubyFixnum as the return type; hash19 in the next block declares the same.
            routine = new RubyArray$i$0$0$hash(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "hash", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "hash", RubyFixnum.class, new Class[] {ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("hash", routine);

            // Element assignment "[]=" with variable arity, so both the index form and the
            // start-and-length form reach one routine.
            routine = new RubyArray$i$aset(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "aset", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]=", routine);

            // flatten! here and flatten_bang19 in the next block share the Ruby name.
            routine = new RubyArray$i$flatten_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "flatten_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("flatten!", routine);

            // Returns RubyString; pack takes ThreadContext and one format argument.
            routine = new RubyArray$i$1$0$pack(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "pack", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "pack", RubyString.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("pack", routine);

            // concat declares RubyArray as its return type and one IRubyObject argument.
            routine = new RubyArray$i$1$0$concat(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "concat", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "concat", RubyArray.class, new Class[] {IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("concat", routine);

            // Java push_m is registered as Ruby "push"; the IRubyObject array gathers however many
            // items are pushed.
            routine = new RubyArray$i$0$0$push_m(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "push_m", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "push_m", RubyArray.class, new Class[] {IRubyObject[].class}, false);
            cls.addMethodAtBootTimeOnly("push", routine);

            // uniq! here takes only ThreadContext; uniq_bang19 in the next block also takes a
            // Block.
            routine = new RubyArray$i$0$0$uniq_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "uniq_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "uniq_bang", IRubyObject.class, new Class[] {ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("uniq!", routine);

            // A second "insert" registration, this time with arity -1 and no native call,
            // following the unconditional arity-0 one.
            routine = new RubyArray$i$insert(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "insert", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("insert", routine);

            // join has variable arity and no native call here; join19 follows the same pattern.
            routine = new RubyArray$i$join(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "join", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("join", routine);

            // Registered as "*". Both this routine and op_times19 take ThreadContext and one
            // argument.
            routine = new RubyArray$i$1$0$op_times(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "op_times", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "op_times", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("*", routine);

            // uniq takes only ThreadContext; uniq19 in the next block adds a Block parameter.
            routine = new RubyArray$i$0$0$uniq(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "uniq", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "uniq", IRubyObject.class, new Class[] {ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("uniq", routine);

            // Last registration in this block before its bindings.
            routine = new RubyArray$i$flatten(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "flatten", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("flatten", routine);

            // Bindings for this block alone, recorded only when RUBY1_8 or BOTH is set. Each Ruby
            // name matches the one used at registration above.
            runtime.addBoundMethod("org.jruby.RubyArray.product", "product");
            runtime.addBoundMethod("org.jruby.RubyArray.sort_bang", "sort!");
            runtime.addBoundMethod("org.jruby.RubyArray.sort", "sort");
            runtime.addBoundMethod("org.jruby.RubyArray.unshift", "unshift");
            // "map" is not bound separately, matching the unconditional index and find_index case.
            runtime.addBoundMethod("org.jruby.RubyArray.collect", "collect");
            runtime.addBoundMethod("org.jruby.RubyArray.shuffle", "shuffle");
            runtime.addBoundMethod("org.jruby.RubyArray.choice", "choice");
            runtime.addBoundMethod("org.jruby.RubyArray.shuffle_bang", "shuffle!");
            // aref pairs with "[]"; "slice" has no entry of its own.
            runtime.addBoundMethod("org.jruby.RubyArray.aref", "[]");
            runtime.addBoundMethod("org.jruby.RubyArray.hash", "hash");
            runtime.addBoundMethod("org.jruby.RubyArray.aset", "[]=");
            runtime.addBoundMethod("org.jruby.RubyArray.flatten_bang", "flatten!");
            runtime.addBoundMethod("org.jruby.RubyArray.pack", "pack");
            runtime.addBoundMethod("org.jruby.RubyArray.concat", "concat");
            // push_m pairs with "push", the Ruby name it was registered under, not its Java name.
            runtime.addBoundMethod("org.jruby.RubyArray.push_m", "push");
            runtime.addBoundMethod("org.jruby.RubyArray.uniq_bang", "uniq!");
            // "insert" is bound a second time here, now to the same Java method name as the
            // unconditional entry.
            runtime.addBoundMethod("org.jruby.RubyArray.insert", "insert");
            runtime.addBoundMethod("org.jruby.RubyArray.join", "join");
            runtime.addBoundMethod("org.jruby.RubyArray.op_times", "*");
            runtime.addBoundMethod("org.jruby.RubyArray.uniq", "uniq");
            runtime.addBoundMethod("org.jruby.RubyArray.flatten", "flatten");
        }
        // Routines for RUBY1_9 or BOTH. Under BOTH, this block's registrations come after those of
        // the RUBY1_8 block for the shared names product, sort!, sort, collect, map, unshift,
        // shuffle, []=, concat, uniq!, insert, *, uniq, shuffle!, [], slice, hash, flatten!, pack,
        // push, join and flatten.
        if (compatVersion == CompatVersion.RUBY1_9 ||
            compatVersion == CompatVersion.BOTH) {

            // Registered under "product"; its native call adds a Block parameter that the RUBY1_8
            // product lacks.
            routine = new RubyArray$i$0$0$product19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "product19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "product19", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject[].class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("product", routine);

            // Java name sort_bang19 is registered under "sort!", the same Ruby name used in the
            // previous block.
            routine = new RubyArray$i$0$0$sort_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "sort_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "sort_bang19", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("sort!", routine);

            // sort_by! appears only in this block, so a RUBY1_8-only runtime has no routine under
            // that name.
            routine = new RubyArray$i$0$0$sort_by_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "sort_by_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "sort_by_bang", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("sort_by!", routine);

            // take_while, like drop_while and keep_if below, exists only when RUBY1_9 or BOTH is
            // set.
            routine = new RubyArray$i$0$0$take_while(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "take_while", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "take_while", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("take_while", routine);

            // sort19 keeps the RubyArray return type of the RUBY1_8 sort.
            routine = new RubyArray$i$0$0$sort19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "sort19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "sort19", RubyArray.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("sort", routine);

            // Like collect, this routine object is registered under two names.
            routine = new RubyArray$i$0$0$collect19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "collect19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "collect19", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("collect", routine);
            // "map" is registered again after "collect"; under BOTH it follows the RUBY1_8 block's
            // registration of "map" with a different routine object.
            cls.addMethodAtBootTimeOnly("map", routine);

            // Variable arity with no native call, matching unshift in the other block.
            routine = new RubyArray$i$unshift19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "unshift19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("unshift", routine);

            // sample has variable arity and no native call, and exists only in this block.
            routine = new RubyArray$i$sample(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "sample", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("sample", routine);

            // Variable arity with an IRubyObject array parameter, where the RUBY1_8 shuffle took
            // no arguments. The Java method name in setNativeCall is still "shuffle", so the two
            // targets differ only in their parameter lists.
            routine = new RubyArray$i$0$1$shuffle(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "shuffle", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // The parameter list is ThreadContext followed by an IRubyObject array, which is what
            // separates this target from the RUBY1_8 one declared with ThreadContext alone.
            routine.setNativeCall(RubyArray.class, "shuffle", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject[].class}, false);
            cls.addMethodAtBootTimeOnly("shuffle", routine);

            // aset19 is registered as "[]=" with no native call, as aset was.
            routine = new RubyArray$i$aset19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "aset19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]=", routine);

            // rotate and rotate! both take a variable argument count and have no native call.
            routine = new RubyArray$i$rotate(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "rotate", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("rotate", routine);

            routine = new RubyArray$i$0$0$drop_while(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "drop_while", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "drop_while", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("drop_while", routine);

            // Block-only with zero Ruby arguments, like select!.
            routine = new RubyArray$i$0$0$keep_if(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "keep_if", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "keep_if", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("keep_if", routine);

            // concat19 is registered as "concat" and keeps the RubyArray return type and single
            // IRubyObject argument of concat.
            routine = new RubyArray$i$1$0$concat19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "concat19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "concat19", RubyArray.class, new Class[] {IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("concat", routine);

            // Adds a Block parameter that the RUBY1_8 uniq_bang lacks, while still counting zero
            // Ruby arguments.
            routine = new RubyArray$i$0$0$uniq_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "uniq_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "uniq_bang19", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("uniq!", routine);

            // A third registration of "insert" under BOTH: the unconditional one, the RUBY1_8 one,
            // then this one.
            routine = new RubyArray$i$insert19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "insert19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("insert", routine);

            // Same parameter layout as op_times, one argument after ThreadContext, and registered
            // as "*".
            routine = new RubyArray$i$1$0$op_times19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "op_times19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "op_times19", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("*", routine);

            // Zero Ruby arguments, with the Block counted outside the arity.
            routine = new RubyArray$i$0$0$uniq19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "uniq19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "uniq19", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("uniq", routine);

            // Like shuffle in this block: arity -1, and the native call reuses the Java name
            // shuffle_bang with an added IRubyObject array.
            routine = new RubyArray$i$0$1$shuffle_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "shuffle_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "shuffle_bang", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject[].class}, false);
            cls.addMethodAtBootTimeOnly("shuffle!", routine);

            // aref19 is registered under both "[]" and "slice", mirroring aref in the RUBY1_8
            // block.
            routine = new RubyArray$i$aref19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "aref19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("[]", routine);
            cls.addMethodAtBootTimeOnly("slice", routine);

            // take and drop each take ThreadContext and one IRubyObject count.
            routine = new RubyArray$i$1$0$take(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "take", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "take", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("take", routine);

            // Variable arity with no native call.
            routine = new RubyArray$i$repeated_permutation(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "repeated_permutation", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("repeated_permutation", routine);

            // Registered under "hash" with RubyFixnum as its return type, matching hash.
            routine = new RubyArray$i$0$0$hash19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "hash19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "hash19", RubyFixnum.class, new Class[] {ThreadContext.class}, false);
            cls.addMethodAtBootTimeOnly("hash", routine);

            // rotate! pairs with rotate as a separate routine object.
            routine = new RubyArray$i$rotate_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "rotate_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("rotate!", routine);

            // Registered as "flatten!" with no native call, like flatten_bang.
            routine = new RubyArray$i$flatten_bang19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "flatten_bang19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("flatten!", routine);

            routine = new RubyArray$i$1$0$drop(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "drop", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "drop", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("drop", routine);

            // select! exists only in this block; select was registered unconditionally.
            routine = new RubyArray$i$0$0$select_bang(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 0, "select_bang", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "select_bang", IRubyObject.class, new Class[] {ThreadContext.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("select!", routine);

            // The Java name repeatedCombination is camel case while the Ruby name
            // repeated_combination uses underscores; the binding below repeats this exact pair.
            routine = new RubyArray$i$1$0$repeatedCombination(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "repeatedCombination", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            // Arity 1 with a Block, the same shape as combination in the unconditional set.
            routine.setNativeCall(RubyArray.class, "repeatedCombination", IRubyObject.class, new Class[] {ThreadContext.class,IRubyObject.class,Block.class}, false);
            cls.addMethodAtBootTimeOnly("repeated_combination", routine);

            // Returns RubyString, as pack does, and is registered under "pack".
            routine = new RubyArray$i$1$0$pack19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, 1, "pack19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "pack19", RubyString.class, new Class[] {ThreadContext.class,IRubyObject.class}, false);
            cls.addMethodAtBootTimeOnly("pack", routine);

            // push_m19 is registered as "push" with an IRubyObject array gathering the pushed
            // items.
            routine = new RubyArray$i$0$0$push_m19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "push_m19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            routine.setNativeCall(RubyArray.class, "push_m19", RubyArray.class, new Class[] {IRubyObject[].class}, false);
            cls.addMethodAtBootTimeOnly("push", routine);

            // join19 is registered as "join" with variable arity and no native call.
            routine = new RubyArray$i$join19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "join19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("join", routine);

            // Last registration of the populate method; flatten19 is registered as "flatten".
            routine = new RubyArray$i$flatten19(cls, org.jruby.runtime.Visibility.PUBLIC);
            populateMethod(routine, -1, "flatten19", false, org.jruby.internal.runtime.methods.CallConfiguration.FrameNoneScopeNone, false);
            cls.addMethodAtBootTimeOnly("flatten", routine);

            // Bindings for this block alone. Each Java name ending in 19 pairs with the Ruby name
            // it replaced in registration, not with a name ending in 19.
            runtime.addBoundMethod("org.jruby.RubyArray.product19", "product");
            runtime.addBoundMethod("org.jruby.RubyArray.sort_bang19", "sort!");
            runtime.addBoundMethod("org.jruby.RubyArray.sort_by_bang", "sort_by!");
            runtime.addBoundMethod("org.jruby.RubyArray.take_while", "take_while");
            runtime.addBoundMethod("org.jruby.RubyArray.sort19", "sort");
            runtime.addBoundMethod("org.jruby.RubyArray.collect19", "collect");
            runtime.addBoundMethod("org.jruby.RubyArray.unshift19", "unshift");
            runtime.addBoundMethod("org.jruby.RubyArray.sample", "sample");
            // Binds the same Java name, "org.jruby.RubyArray.shuffle", and Ruby name, "shuffle",
            // as the RUBY1_8 block, so under BOTH this exact pair is recorded twice.
            runtime.addBoundMethod("org.jruby.RubyArray.shuffle", "shuffle");
            runtime.addBoundMethod("org.jruby.RubyArray.aset19", "[]=");
            runtime.addBoundMethod("org.jruby.RubyArray.rotate", "rotate");
            runtime.addBoundMethod("org.jruby.RubyArray.drop_while", "drop_while");
            runtime.addBoundMethod("org.jruby.RubyArray.keep_if", "keep_if");
            runtime.addBoundMethod("org.jruby.RubyArray.concat19", "concat");
            runtime.addBoundMethod("org.jruby.RubyArray.uniq_bang19", "uniq!");
            runtime.addBoundMethod("org.jruby.RubyArray.insert19", "insert");
            runtime.addBoundMethod("org.jruby.RubyArray.op_times19", "*");
            runtime.addBoundMethod("org.jruby.RubyArray.uniq19", "uniq");
            // shuffle_bang is likewise recorded twice under BOTH, with identical strings both
            // times.
            runtime.addBoundMethod("org.jruby.RubyArray.shuffle_bang", "shuffle!");
            // aref19 pairs with "[]"; as with aref, "slice" gets no binding.
            runtime.addBoundMethod("org.jruby.RubyArray.aref19", "[]");
            runtime.addBoundMethod("org.jruby.RubyArray.take", "take");
            runtime.addBoundMethod("org.jruby.RubyArray.repeated_permutation", "repeated_permutation");
            runtime.addBoundMethod("org.jruby.RubyArray.hash19", "hash");
            runtime.addBoundMethod("org.jruby.RubyArray.rotate_bang", "rotate!");
            runtime.addBoundMethod("org.jruby.RubyArray.flatten_bang19", "flatten!");
            runtime.addBoundMethod("org.jruby.RubyArray.drop", "drop");
            runtime.addBoundMethod("org.jruby.RubyArray.select_bang", "select!");
            // The camel-case Java name and the underscored Ruby name must stay exactly as
            // registered above for the pair to match.
            runtime.addBoundMethod("org.jruby.RubyArray.repeatedCombination", "repeated_combination");
            runtime.addBoundMethod("org.jruby.RubyArray.pack19", "pack");
            runtime.addBoundMethod("org.jruby.RubyArray.push_m19", "push");
            runtime.addBoundMethod("org.jruby.RubyArray.join19", "join");
            // Final binding; populate returns once this guarded block ends.
            runtime.addBoundMethod("org.jruby.RubyArray.flatten19", "flatten");
        }
    }
}
