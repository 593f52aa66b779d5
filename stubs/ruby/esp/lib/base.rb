# Stand-in for the instrument's base.rb: the CAN bus message target that LogReader maps by name.

class Can
end
