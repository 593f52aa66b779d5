/*
 * Routes calls with zero or one argument to the matching RubyModule.constants19 overload on the
 * receiver, cast to RubyModule; unlike the block-taking adapters beside it, it pushes no frame
 * around the call.
 */
package org.jruby;

import org.jruby.internal.runtime.methods.JavaMethod;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

public class RubyModule$i$constants19 extends JavaMethod.JavaMethodZeroOrOne {
    public RubyModule$i$constants19(RubyModule implementationClass, Visibility visibility) {
        super(implementationClass, visibility);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name, IRubyObject arg0) {
        return ((RubyModule) self).constants19(context,arg0);
    }

    @Override
    public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name) {
        return ((RubyModule) self).constants19(context);
    }
}
