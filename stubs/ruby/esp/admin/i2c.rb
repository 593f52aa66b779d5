# Stand-in for the instrument's I2C network configuration: one network with two nodes.
I2C::Network.new(:lan, :sampler => 2, :processor => 3)
