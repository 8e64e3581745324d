/*
 * Hands out a path one step at a time, where y moves with a constant per-step acceleration and x
 * moves in equal integer steps. configure, or the six-argument constructor, does the setup. It
 * turns the requested velocity into a first-step speed through speedToCover, simulates the y
 * motion in countSteps to fix the step count, and stores the total displacement. next returns each
 * step's offsets and adjusts the last one so the path ends exactly on the end point; nextRaw skips
 * that adjustment.
 */
package com.evrebex.game.GameModule;

/**
 * 生成沿y方向简单的一维加速运动路径的类，可指定开始、终止点坐标，
 * 初速度和加速度。要求运动一旦开始，速度不能变为0
 * 即加速度始终是朝初速度方向的
 */
public class AccelerationPath {
	
	/**
	 * Signed y offset of step 0; step i moves velocity + acceleration * i.
	 */
	private int velocity;
	private int acceleration;
	private int index;
	private int stepCount;
	private int stepDx;
	
	private int totalDx;
	private int totalDy;
	
	public AccelerationPath() {
		this.index = 0;
		this.stepDx = 0;
		this.velocity = 0;
		this.acceleration = 0;
		this.stepCount = 0;
		this.totalDx = 0;
		this.totalDy = 0;
	}
		
	/**
	 * 以|dy|为每步的速度增量，使累计位移达到|v0|所需的速度大小
	 * @param dy
	 * @param v0
	 * @return
	 */
	private static int speedToCover(int dy, int v0) {
		// Adds |dy| to the speed and the speed to the distance until the distance reaches |v0|.
		// For example, dy=2, v0=5 gives speeds 2 then 4 (distances 2, then 6), so it returns 4.
		// When v0 is 0 the loop never runs and 0 is returned.
		int sum = 0;
		if (dy != 0) {
			int speed = 0;
			for (; sum < Math.abs(v0); sum += speed)
				speed += Math.abs(dy);
			return speed;
		}
		return sum;
	}
	
	/**
	 * 计算起点和终点间的步数，即需要多少调用next()才到达终点
	 * 加速度与初速度反向时先远离终点再返回，同向时一直朝终点运动
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @return
	 */
	private int countSteps(int startX, int startY, int endX, int endY) {
		// Simulates y on copies of the state. With acceleration opposite the velocity, the loop
		// continues while motion keeps its original sign or y has not come back past the end. For
		// example, velocity 4, acceleration 2 and y from 0 to 10 moves y to 4, then 10, giving 2
		// steps. A start already at or past the end, with acceleration pointing the same way,
		// gives 0 steps.
		int steps = 0;
		int currentVel = this.velocity;
		
		if (this.velocity < 0) {
			while (this.acceleration < 0 ? startY > endY : currentVel * this.velocity > 0 || startY < endY) {
				startY += currentVel;
				currentVel += this.acceleration;
				steps ++;
			}
		} else if (this.velocity > 0) {
			while (this.acceleration > 0 ? startY < endY : currentVel * this.velocity > 0 || startY > endY) {
				startY += currentVel;
				currentVel += this.acceleration;
				steps ++;
			}
		} else if (this.acceleration > 0) {
			while (startY < endY) {
				startY += currentVel;
				currentVel += this.acceleration;
				steps ++;
			}
		} else if (this.acceleration < 0) {
			while (startY > endY) {
				startY += currentVel;
				currentVel += this.acceleration;
				steps ++;
			}
		} else {
			// Zero velocity with zero acceleration cannot move, so the whole path is a single
			// step.
			steps = 1;
		}
		return steps;
	}
	
	
	public AccelerationPath(int startX, int startY, int endX, int endY,
			int velocity, int acceleration) {
		this.acceleration = acceleration;
		// The sign comes from the requested velocity and the magnitude from speedToCover, so zero
		// acceleration gives velocity 0.
		this.velocity = (velocity >= 0 ? 1 : -1) * speedToCover(acceleration, velocity);
		this.stepCount = countSteps(startX, startY, endX, endY);
		// Integer division leaves the remainder to the last step in next(). For example, dx 10
		// over 3 steps gives 5, 5 and 0.
		this.stepDx = (this.stepCount == 1 ? endX - startX : (endX - startX) / (this.stepCount - 1));
		this.totalDx = endX - startX;
		this.totalDy = endY - startY;
	}
	/**
	 * 配置此运动路径
	 * @param startX
	 * @param startY
	 * @param endX
	 * @param endY
	 * @param velocity
	 * @param acceleration
	 */
	public void configure(int startX, int startY, int endX, int endY,
			int velocity, int acceleration) {
		this.index = 0;
		this.acceleration = acceleration;
		this.velocity = (velocity >= 0 ? 1 : -1) * speedToCover(acceleration, velocity);
		this.stepCount = countSteps(startX, startY, endX, endY);
		this.stepDx = (this.stepCount == 1 ? endX - startX : (endX - startX) / (this.stepCount - 1));
		this.totalDx = endX - startX;
		this.totalDy = endY - startY;
	}
	
	public int[] next() {
		int[] result = {0,0,0};
		if (this.index < this.stepCount) {
			int dx = this.stepDx;
			int dy = this.velocity + this.acceleration * this.index;
			if (this.index == this.stepCount - 1) {
				// Makes the x offsets sum to exactly totalDx.
				dx += this.totalDx - this.stepDx * (this.index + 1);
				// The subtracted term is n*velocity + n(n-1)/2*acceleration for n = index+1, the
				// simulated y distance of all steps. For example, velocity 4, acceleration 2 and y
				// from 0 to 8 yield 4, then 6-2=4, landing on 8.
				dy += this.totalDy - ((this.index + 1) * this.velocity + (this.index * (this.index + 1) * this.acceleration >> 1));
			}
			this.index++;
			result[0] = 0;
			result[1] = dx;
			result[2] = dy;
		} else {
			// Once exhausted, it returns flag 1 with zero offsets and clears all state, so later
			// calls keep returning 1 until configure runs.
			this.index = 0;
			this.stepDx = 0;
			this.velocity = 0;
			this.acceleration = 0;
			this.stepCount = 0;
			this.totalDx = 0;
			this.totalDy = 0;
			result[0] = 1;
			result[1] = 0;
			result[2] = 0;
		}
		return result;
	}
	
	/**
	 * Gives the same steps as next() but without the last-step correction, so the summed offsets
	 * follow the simulation and can overshoot the end point.
	 */
	public int[] nextRaw() {
		int[] result = {0,0,0};
		if (this.index < this.stepCount) {
			int dx = this.stepDx;
			int dy = this.velocity + this.acceleration * this.index;
			this.index++;
			result[0] = 0;
			result[1] = dx;
			result[2] = dy;
		} else {
			this.index = 0;
			this.stepDx = 0;
			this.velocity = 0;
			this.acceleration = 0;
			this.stepCount = 0;
			this.totalDx = 0;
			this.totalDy = 0;
			result[0] = 1;
			result[1] = 0;
			result[2] = 0;
		}
		return result;
	}
}
